/*
 * The trade socket server behind the app's socket.NetEngine, on 127.0.0.1:Backend.SOCKET_PORT. A
 * frame, both ways: int length of the rest, int CmdID, int sequence number, long uid of the sender
 * (echoed back), short length and UTF-8 bytes of the message's class name, then the message's
 * fields as procotol.BaseData writes them (the app's own classes do the decoding here too). Each
 * request is answered, with its sequence number, by the handler in SocketActions, under the PHP
 * part's lock since the data is the PHP part's (SocketData).
 */
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import procotol.BaseData;

public final class SocketModule {
    private static ServerSocket server;

    private SocketModule() {
    }

    public static synchronized void install(Backend backend) {
        if (server != null) return;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", Backend.SOCKET_PORT));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        daemon(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    daemon(() -> serve(s), "socket-client");
                } catch (IOException e) {
                    return;
                }
            }
        }, "socket-accept");
    }

    private static void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte[] rest = new byte[in.readInt()];
                in.readFully(rest);
                ByteBuffer b = ByteBuffer.wrap(rest);
                b.getInt();
                int seq = b.getInt();
                long uid = b.getLong();
                byte[] name = new byte[b.getShort()];
                b.get(name);
                BaseData answer = answer(new String(name, StandardCharsets.UTF_8), b, uid);
                if (answer != null) {
                    out.write(frame(answer, seq, uid));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the app went away
        }
    }

    /** The answer to one request, or null for a request that gets none (or one the server cannot read). */
    private static BaseData answer(String name, ByteBuffer body, long uid) {
        try {
            Class<?> type = Class.forName(name);
            SocketActions.Entry entry = SocketActions.handlers.get(type);
            if (entry == null) {
                System.err.println("socket: no handler for " + name);
                return null;
            }
            BaseData request = (BaseData) type.getDeclaredConstructor().newInstance();
            request.convertBytesToObject(body);
            BaseData answer = entry.answerType == null ? null : entry.answerType.getDeclaredConstructor().newInstance();
            synchronized (PhpModule.class) {
                try {
                    entry.handler.answer(request, answer, uid, PhpModule.users.get((int) uid));
                } catch (PhpModule.Fail f) {
                    Field result;
                    try {
                        result = entry.answerType.getField("result");
                    } catch (NoSuchFieldException e) {
                        System.err.println("socket: " + name + " refused: " + f.getMessage());
                        return null;
                    }
                    result.setInt(answer, f.code);
                }
            }
            return answer;
        } catch (Exception e) {
            System.err.println("socket: " + name + ": " + e);
            return null;
        }
    }

    private static byte[] frame(BaseData message, int seq, long uid) {
        byte[] name = message.getClass().getName().getBytes(StandardCharsets.UTF_8);
        for (int size = 4096; ; size *= 2) {
            try {
                ByteBuffer b = ByteBuffer.allocate(size);
                b.putInt(0).putInt(message.CmdID).putInt(seq).putLong(uid);
                b.putShort((short) name.length).put(name);
                message.convertObjectToBytes(b);
                b.putInt(0, b.position() - 4);
                byte[] bytes = new byte[b.position()];
                b.flip();
                b.get(bytes);
                return bytes;
            } catch (BufferOverflowException e) {
                // try again with more room
            }
        }
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
