/*
 * Builds three separate Ehcache heap caches keyed by String: one for Phrase, one for EventCode and
 * one for EventModel, each holding at most 10000 entries. Every build method creates and starts
 * its own CacheManager and returns only the cache. The manager is not kept here, so nothing in
 * this class closes it. EventCode and EventModel entries expire one minute after they are written.
 * Phrase entries have no expiry and leave only when the 10000-entry cap forces eviction.
 */
package br.com.zenlalin.sigmaProcessor.business.cache;

import br.com.zenlalin.sigmaProcessor.business.pojo.EventCode;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventModel;
import br.com.zenlalin.sigmaProcessor.business.pojo.Phrase;

import java.util.concurrent.TimeUnit;

import org.ehcache.Cache;
import org.ehcache.CacheManager;
import org.ehcache.config.builders.CacheConfigurationBuilder;
import org.ehcache.config.builders.CacheManagerBuilder;
import org.ehcache.config.builders.ResourcePoolsBuilder;
import org.ehcache.config.units.EntryUnit;
import org.ehcache.expiry.Duration;
import org.ehcache.expiry.Expirations;

public class SigmaCacheManager {
	
	public SigmaCacheManager() {
		
	}
	
	public Cache<String,Phrase> buildPhraseCache() {
		
		// build(true) starts the manager right away; getCache on the next line needs a started
		// manager to return the configured cache.
		CacheManager cacheManager
		    = CacheManagerBuilder.newCacheManagerBuilder().withCache("phraseCache",
		        CacheConfigurationBuilder.newCacheConfigurationBuilder(String.class, 
		        			Phrase.class, ResourcePoolsBuilder.newResourcePoolsBuilder()
		        			.heap(10000, EntryUnit.ENTRIES))).build(true);

		return cacheManager.getCache("phraseCache", String.class, Phrase.class);
	}

	public Cache<String,EventCode> buildEventCodeCache() {
		
		// Time-to-live counts from the last write, not the last read: an entry put at time t is
		// gone at t plus 60 seconds, however often it is read.
		CacheManager cacheManager
		    = CacheManagerBuilder.newCacheManagerBuilder().withCache("eventCodeCache",
		        CacheConfigurationBuilder.newCacheConfigurationBuilder(String.class, 
		        			EventCode.class, ResourcePoolsBuilder.newResourcePoolsBuilder()
		        			.heap(10000, EntryUnit.ENTRIES))
		        	.withExpiry(Expirations.timeToLiveExpiration(Duration.of(1, TimeUnit.MINUTES)))).build(true);
		
		return cacheManager.getCache("eventCodeCache", String.class, EventCode.class);		
		
	}

	
	public Cache<String,EventModel> buildEventModelCache() {
		
		CacheManager cacheManager
		    = CacheManagerBuilder.newCacheManagerBuilder().withCache("eventModelCache",
		        CacheConfigurationBuilder.newCacheConfigurationBuilder(String.class, 
		        			EventModel.class, ResourcePoolsBuilder.newResourcePoolsBuilder()
		        			.heap(10000, EntryUnit.ENTRIES))
		        		.withExpiry(Expirations.timeToLiveExpiration(Duration.of(1, TimeUnit.MINUTES)))).build(true);
		
		// The name and types must match the withCache call above exactly, or getCache will not
		// find the configured cache.
		return cacheManager.getCache("eventModelCache", String.class, EventModel.class);		
		
	}

}
