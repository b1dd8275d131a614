package in.co.zalmevex.soa.sf.caching.bo;

/**
 * A prefix and its namespace URI, declared before the cache key XPaths; the same pair as the
 * logging settings use.
 */
public class NamespaceInfo extends in.co.zalmevex.soa.sf.logging.bo.NamespaceInfo {
}
