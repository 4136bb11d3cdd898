package cn.quaderex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import cn.quaderex.model.entity.Search;

/**
 * The favourites filter saved by SearchAttentActivity is what the favourites list reads, and a
 * logout forgets every condition.
 */
public class SearchCacheTest {

    @Test
    public void favouriteFilterReadsBackAndClearForgets() {
        SearchCache.saveHospitalCode("H01");
        SearchCache.saveTypeId("7");
        assertEquals("H01", SearchCache.getHospitalCode());
        assertEquals("7", SearchCache.getAttentId());
        Search search = new Search();
        SearchCache.saveSearch(search, "cloud_pacs_search");
        assertSame(search, SearchCache.load("cloud_pacs_search"));

        SearchCache.clear();
        assertNotSame(search, SearchCache.getSearch("cloud_pacs_search"));
        assertEquals("", SearchCache.getAttentId());
    }
}
