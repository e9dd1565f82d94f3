package server;

/** Installs each area's routes on the backend replacement. */
final class Modules {
    private Modules() {
    }

    static void install(Backend backend) {
        ChatModule.install(backend);
        SocketModule.install(backend);
        PhpModule.install(backend);
        FileModule.install(backend);
        GeoModule.install(backend);
        PlaceModule.install(backend);
    }
}
