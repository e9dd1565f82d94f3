/* Stand-in for the okhttputilslib library's CacheType: how OKHttpUtils uses its response cache. */
package git.dzc.okhttputilslib;

public enum CacheType {
    /** Always asks the network; nothing is cached. */
    ONLY_NETWORK,
    /** Asks the network and caches the reply; when the network fails, answers the cached copy. */
    NETWORK_ELSE_CACHED,
    /** Answers the cached copy only, without asking the network. */
    ONLY_CACHED
}
