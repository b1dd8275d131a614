/*
 * Routes cache writes, reads and removals to one of six Coherence named caches, chosen by the
 * local host's site name and a TTL given in minutes (5, 30 or 1440). A static block resolves the
 * host name once, and each public call maps that name to a site through a host list that is loaded
 * lazily from an XML file and then held in a static field. Writes go only to the local site's
 * cache. Reads and removals try the local site first and fall back to the other site's cache with
 * the same TTL when the result is null. Cache handles are fetched on demand and remembered through
 * per-cache flags, and exceptions from the cache calls are logged and turned into false or null
 * results.
 */
package in.co.zalmevex.soa.sf.caching.impl;

import com.tangosol.net.CacheFactory;
import com.tangosol.net.NamedCache;

import in.co.zalmevex.soa.sf.caching.bo.DefaultSiteCacheConfig;
import in.co.zalmevex.soa.sf.caching.bo.Host;
import in.co.zalmevex.soa.sf.caching.bo.HostInfo;
import in.co.zalmevex.soa.sf.util.IOUtils;
import in.co.zalmevex.soa.sf.util.xml.XMLUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class CacheHelper {
	private static Logger jdkLogger = Logger.getLogger("CacheHelper.class");
	/**
	 * Loaded on first use by getSiteName; while the file is missing or fails to parse it stays
	 * null, so each later call tries to load it again.
	 */
	private static DefaultSiteCacheConfig config = null;
	/**
	 * Named-cache identifiers passed to CacheFactory.getCache; the numeric suffix of each name
	 * matches the TTL constant that selects it.
	 */
	private static final String SITEA_CACHE_5 = "siteACACHE5";
	private static final String SITEA_CACHE_30 = "siteACACHE30";
	private static final String SITEA_CACHE_1440 = "siteACACHE1440";
	private static final String SITEB_CACHE_5 = "siteBCACHE5";
	private static final String SITEB_CACHE_30 = "siteBCACHE30";
	private static final String SITEB_CACHE_1440 = "siteBCACHE1440";
	/**
	 * Stays null if the local host lookup fails; no configured host name can then equal it, so
	 * every call sees an unknown site.
	 */
	private static String hostname = null;
	
	/**
	 * Set only after getCache returns a non-null handle. A failed fetch leaves the flag false, so
	 * the next call retries it, while a successful one is never fetched again.
	 */
	private static boolean siteACache5Initialized = false;
	private static boolean siteACache30Initialized = false;
	private static boolean siteACache1440Initialized = false;
	private static NamedCache siteACache5 = null;
	private static NamedCache siteACache30 = null;
	private static NamedCache siteACache1440 = null;
	private static boolean siteBCache5Initialized = false;
	private static boolean siteBCache30Initialized = false;
	private static boolean siteBCache1440Initialized = false;
	private static NamedCache siteBCache5 = null;
	private static NamedCache siteBCache30 = null;
	private static NamedCache siteBCache1440 = null;
	
	/**
	 * TTLs in minutes. Only these exact values select a cache: any other ttl makes writeToCache
	 * return false and makes reads and removals return null.
	 */
	private static final int TTL_5 = 5;
	private static final int TTL_30 = 30;
	private static final int TTL_1440 = 1440;

	static {
		// fetch the hostname
		try {
			// Runs once at class load; every later site lookup compares configured host names
			// against this value.
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException uhe) {
			jdkLogger.warn("Unable to retreive the hostname");
		}
		
	}

	/**
	 * Stores the pair only in the local site's cache for the given TTL, with no fallback to the
	 * other site, and returns true only when a put was actually issued.
	 */
	public static boolean writeToCache(Object key, Object value, long ttl) {
		
		boolean success = false;
        // The site lookup runs before the try block, so an exception from loading or scanning the
        // config reaches the caller instead of becoming false.
        String site = getSiteName(hostname);
        
		// With no matching site neither branch below runs, so nothing is written and false is
		// returned.
		if(site == null)
			jdkLogger.warn("Site Information not mentioned in the default-sitecache-config.xml in common-config for the following hostname : "+hostname);		
		try {
        if (site != null && "SITEA".equals(site) ) {
        	initializeSiteACache();
    		if(ttl == TTL_5) {
     		   if(siteACache5 != null) {
         		   // Converts minutes to milliseconds for the put expiry, for example 5 → 300,000,
         		   // 30 → 1,800,000 and 1440 → 86,400,000. The arithmetic is done in long because
         		   // ttl is long.
         		   siteACache5.put(key,value, ttl*1000*60); 
         		   success = true;
     		   }
     	   }else if(ttl == TTL_30) {
     		   if(siteACache30 != null) {
     			   siteACache30.put(key,value, ttl*1000*60);
     			   success = true;
     		   }
     	   }else if(ttl == TTL_1440) {
     		   if(siteACache1440 != null) {
     			  siteACache1440.put(key,value, ttl*1000*60);
     			  success = true;
     		   }
     	   }
		} else if (site != null && "SITEB".equals(site) ) {
        	initializeSiteBCache();
    		if(ttl == TTL_5) {
    			if(siteBCache5 != null) {
    				siteBCache5.put(key,value, ttl*1000*60);
    				success = true;
    			}
    		}
    		else if(ttl == TTL_30) {
    			if(siteBCache30 != null) {
    				siteBCache30.put(key,value, ttl*1000*60);
    				success = true;
    			}
    		}
    		else if(ttl == TTL_1440) {
    			if(siteBCache1440 != null) {
    				siteBCache1440.put(key,value, ttl*1000*60);
    				success = true;
    			}
    		}
		}
		}catch(RuntimeException re) {
			jdkLogger.warn("Unable to write the data to Cache");
			success = false;			
		}catch(Exception ex) {
			jdkLogger.warn("Unable to write the data to Cache");
			success = false;			
		}catch(Throwable tx) {
			jdkLogger.warn("Unable to write the data to Cache");
			success = false;			
		}
		return success;
	}
	
	/**
	 * Returns the cached value, or null when the key is absent in both sites, the TTL is not one
	 * of the three constants, the site is unknown, or a cache call fails.
	 */
	public static Object readFromCache(Object key, long ttl) {
        
        String site = getSiteName(hostname);
		if(site == null)
			jdkLogger.warn("Site Information not mentioned in the default-sitecache-config.xml in common-config for the following hostname : "+hostname);		
		
		Object val = null;
		try {
        if (site != null && "SITEA".equals(site)) {
        	initializeSiteACache();
        	if(ttl == TTL_5) {
    		   if(siteACache5 != null) 
    			   val = siteACache5.get(key);
    		   }
    	   else if (ttl == TTL_30) {
    		   if(siteACache30 != null)
    			   val = siteACache30.get(key);
    	   }
    	   else if (ttl == TTL_1440) {
    		   if(siteACache1440 != null)
    			   val = siteACache1440.get(key);
    	   }
    	     	   
    	   else {
    		   // An unsupported TTL is logged here and logged again by the fallback branch below,
    		   // since val stays null.
    		   jdkLogger.warn("Invalid TTL value : "+ttl+" for "+key);
    	   }
    	   
    	   // Null is treated as a miss, so a key written by a SITEB host with ttl 30 is found on a
    	   // SITEA host through siteBCache30 after siteACache30 returns null.
    	   if(val == null) {// value is not found in site1, let's try site2
        	initializeSiteBCache();
               	if(ttl == TTL_5) {
       		   if(siteBCache5 != null) 
       			   val = siteBCache5.get(key);
       		   }
       	   else if (ttl == TTL_30) {
       		   if(siteBCache30 != null)
       			   val = siteBCache30.get(key);
       	   }
       	   else if (ttl == TTL_1440) {
       		   if(siteBCache1440 != null)
       			   val = siteBCache1440.get(key);
       	   }
       	   else {
       		   jdkLogger.warn("Invalid TTL value : "+ttl+" for "+key);
       	   }
       	   }
		} else if (site != null && "SITEB".equals(site)) {
        	initializeSiteBCache();
           	if(ttl == TTL_5) {
    		   if(siteBCache5 != null)    		   
    			   val = siteBCache5.get(key);
    		   }
    	   else if (ttl == TTL_30) {
    		   if(siteBCache30 != null)
    			   val = siteBCache30.get(key);
    	   }
    	   else if (ttl == TTL_1440) {
    		   if(siteBCache1440 != null)
    			   val = siteBCache1440.get(key);
    	   }
    	   else {
    		   jdkLogger.warn("Invalid TTL value : "+ttl+" for "+key);
    	   }    	   
    	   // Mirror of the SITEA path: local SITEB cache first, then the SITEA cache with the same
    	   // TTL.
    	   if(val == null) {// value is not found in site2 let's try site1
            	initializeSiteACache();
               	if(ttl == TTL_5) {
       		   if(siteACache5 != null)
       			   val = siteACache5.get(key);
       		   }
       	   else if (ttl == TTL_30) {
       		   if(siteACache30 != null)
       			   val = siteACache30.get(key);
       	   }
       	   else if (ttl == TTL_1440) {
       		   if(siteACache1440 != null)
       			   val = siteACache1440.get(key);
       	   }
       	   else {
       		   jdkLogger.warn("Invalid TTL value : "+ttl+" for "+key);
       	   }

    	   }
		}
		}catch(RuntimeException re) {
			jdkLogger.warn("Unable to retreive the data from Cache");
		}catch(Exception ex) {
			jdkLogger.warn("Unable to retreive the data from Cache");
		}catch(Throwable tx) {
			jdkLogger.warn("Unable to retreive the data from Cache");
		}
		return val;
	}	
		
	/**
	 * Fetches the three SITEA caches independently; a failure on one is logged and does not stop
	 * the other two from being tried.
	 */
	private static void initializeSiteACache () {
		
		// Once the flag is set the stored handle is reused, which keeps repeated calls from going
		// back to CacheFactory.
		if(!siteACache5Initialized) {
			try {
				siteACache5 = CacheFactory.getCache(SITEA_CACHE_5);// site 1 cache
				if(siteACache5 != null)
					siteACache5Initialized = true;				
			}catch(RuntimeException re) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE A Cache with TTL "+TTL_5);
			}catch(Exception ex) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE A Cache with TTL "+TTL_5);
			}catch(Throwable tx) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE A Cache with TTL "+TTL_5);
			}
		} 
		
		if(!siteACache30Initialized)  {
			try {
				siteACache30 = CacheFactory.getCache(SITEA_CACHE_30);// site 1 cache
				if(siteACache30 != null)
					siteACache30Initialized = true;				
			}catch(RuntimeException re) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE A Cache with TTL "+TTL_30);
			}catch(Exception ex) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE A Cache with TTL "+TTL_30);
			}catch(Throwable tx) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE A Cache with TTL "+TTL_30);
			}

		} 
		
		if(!siteACache1440Initialized) {
			try {
				siteACache1440 = CacheFactory.getCache(SITEA_CACHE_1440);// site 1 cache
				if(siteACache1440 != null)
					siteACache1440Initialized = true;				
			}catch(RuntimeException re) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE A Cache with TTL "+TTL_1440);
			}catch(Exception ex) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE A Cache with TTL "+TTL_1440);
			}catch(Throwable tx) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE A Cache with TTL "+TTL_1440);
			}

		} 
		
		return;
		}
	//Site2 - Start
	private static void initializeSiteBCache () {
		
		// Same pattern as initializeSiteACache, applied to the three SITEB caches.
		if(!siteBCache5Initialized) {
			try {
				siteBCache5 = CacheFactory.getCache(SITEB_CACHE_5);// site 2 cache
				if(siteBCache5 != null)
					siteBCache5Initialized = true;				
			}catch(RuntimeException re) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE B Cache with TTL "+TTL_5);
			}catch(Exception ex) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE B Cache with TTL "+TTL_5);
			}catch(Throwable tx) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE B Cache with TTL "+TTL_5);
			}
		} 
		
		if(!siteBCache30Initialized)  {
			try {
				siteBCache30 = CacheFactory.getCache(SITEB_CACHE_30);// site 2 cache
				if(siteBCache30 != null)
					siteBCache30Initialized = true;				
			}catch(RuntimeException re) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE B Cache with TTL "+TTL_30);
			}catch(Exception ex) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE B Cache with TTL "+TTL_30);
			}catch(Throwable tx) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE B Cache with TTL "+TTL_30);
			}

		} 
		
		if(!siteBCache1440Initialized) {
			try {
				siteBCache1440 = CacheFactory.getCache(SITEB_CACHE_1440);// site 2 cache
				if(siteBCache1440 != null)
					siteBCache1440Initialized = true;				
			}catch(RuntimeException re) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE B Cache with TTL "+TTL_1440);
			}catch(Exception ex) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE B Cache with TTL "+TTL_1440);
			}catch(Throwable tx) {
				jdkLogger.warn("Unable to instantiate the Cache Factory for SITE B Cache with TTL "+TTL_1440);
			}

		} 
		
		return;
		}	
	
	//SiteB - End
	private static DefaultSiteCacheConfig initSiteCacheConfig() {
        // Returns null when the file is missing or unmarshalling fails, which leaves getSiteName
        // with no site.
        DefaultSiteCacheConfig config = null;
        
        try {
            // The existence check lets a missing file return early with a warning instead of
            // reaching IOUtils.locate.
            File file = new File(CachingConstants.COMMON_CONFIG_LOC  + "default-sitecache-config.xml");

            if (!file.exists()) {
               jdkLogger.warn("Unable to load or locate the config file for default site cache info : " + CachingConstants.COMMON_CONFIG_LOC  + "default-sitecache-config.xml");
   			  return config;
            }
                                    
            URL url =  IOUtils.locate(CachingConstants.COMMON_CONFIG_LOC  + "default-sitecache-config.xml");
            // Binds the XML to DefaultSiteCacheConfig using the named mapping file; the result is
            // cast without further checks.
            config = (DefaultSiteCacheConfig)XMLUtils.unmarshal(url, "default-sitecache-mapping.xml");

            jdkLogger.info("Loading Default Site Cache Config XML from " + CachingConstants.COMMON_CONFIG_LOC  + "default-sitecache-config.xml");
                       
        } catch (Exception ex) {
        	jdkLogger.warn("Unable to load or locate the config file for default site cache info : " + CachingConstants.COMMON_CONFIG_LOC  + "default-sitecache-config.xml"); 
        }
        return config;        
    } 
	
    /**
     * Scans the configured hosts in order and returns the site of the first entry whose name
     * equals the given host name, or null when none match.
     */
    private static String  getSiteName(String hostname) {
        
    	String  siteName = null;

        // Lazy load: the config is read on the first call and again on every call while it is
        // still null.
        if (config == null) {
            config = initSiteCacheConfig();        
        }

        if (config != null) {
        	HostInfo hostInfo = config.getHostInfo();
        	if (hostInfo != null) {
        		Host[] host = hostInfo.getHost();
        		if (host != null && host.length > 0) {
        			for (int i = 0; i < host.length; i++) {
        				// Uses exact, case-sensitive equality, and the loop breaks at the first
        				// match, so if a host is listed twice only its first entry counts.
        				if (host[i].getName().equals(hostname)) {
        					siteName = host[i].getSiteName();       					
        					break;
        				}
        			}
        		}

        	}
        }
        return siteName;        
    }

	/**
	 * Removes the key from the local site's TTL cache and returns the removed value. Only when
	 * that returns null is the same key removed from the other site. A key present in both sites
	 * is therefore removed only locally.
	 */
	public static Object removeFromCache(Object key, long ttl) {
		String site = getSiteName(hostname);

		if(site == null)
			jdkLogger.warn("Site Information not mentioned in the default-sitecache-config.xml in common-config for the following hostname : "+hostname);		

		Object val = null;
		try {
        if (site != null && "SITEA".equals(site) ) {
        	initializeSiteACache();
    		if(ttl == TTL_5) {
     		   if(siteACache5 != null) {
         		   val = siteACache5.remove(key);  
     		   }
     	   }else if(ttl == TTL_30) {
     		   if(siteACache30 != null) {
     			   val = siteACache30.remove(key);
     		   }
     	   }else if(ttl == TTL_1440) {
     		   if(siteACache1440 != null) {
     			   val = siteACache1440.remove(key);
     		   }
     	   }
    		
    		// Unlike readFromCache, an unsupported TTL is not logged here; it simply leaves val
    		// null through both branches.
    		if(val == null) {//val not found in site1, let's try site2
            	initializeSiteBCache();
        		if(ttl == TTL_5) {
         		   if(siteBCache5 != null) {
             		   val = siteBCache5.remove(key);  
         		   }
         	   }else if(ttl == TTL_30) {
         		   if(siteBCache30 != null) {
         			   val = siteBCache30.remove(key);
         		   }
         	   }else if(ttl == TTL_1440) {
         		   if(siteBCache1440 != null) {
         			   val = siteBCache1440.remove(key);
         		   }
         	   }    			
    		}
		} else if (site != null && "SITEB".equals(site) ) {
        	initializeSiteBCache();
    		if(ttl == TTL_5) {
    			if(siteBCache5 != null) {
    				val = siteBCache5.remove(key);
    			}
    		}
    		else if(ttl == TTL_30) {
    			if(siteBCache30 != null) {
    				val = siteBCache30.remove(key);
    			}
    		}
    		else if(ttl == TTL_1440) {
    			if(siteBCache1440 != null) {
    				val = siteBCache1440.remove(key);
    			}
    		}
    		
    		if(val == null) {//val not found in site2, let's try site1
            	initializeSiteACache();
        		if(ttl == TTL_5) {
         		   if(siteACache5 != null) {
             		   val = siteACache5.remove(key);  
         		   }
         	   }else if(ttl == TTL_30) {
         		   if(siteACache30 != null) {
         			   val = siteACache30.remove(key);
         		   }
         	   }else if(ttl == TTL_1440) {
         		   if(siteACache1440 != null) {
         			   val = siteACache1440.remove(key);
         		   }
         	   }    			
    		}
		}
		}catch(RuntimeException re) {
			jdkLogger.warn("Unable to remove data from the Cache");
		}catch(Exception ex) {
			jdkLogger.warn("Unable to remove data from the Cache");
		}catch(Throwable tx) {
			jdkLogger.warn("Unable to remove data from the Cache");
		}
		return val;
	}

}
