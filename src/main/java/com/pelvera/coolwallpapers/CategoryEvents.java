package com.pelvera.coolwallpapers;

/**
 * Page URL formats and the EventBus events of the category screens. A page URL takes its id or
 * query and the offset of the first item; the page size is the app's images per call.
 */
public final class CategoryEvents {
    public static final String categoryImagesUrl = "https://content.example/api3.php?cat_id=%d&offset=%s&count=" + ApplicationBase.IMAGES_PER_CALL;
    public static final String searchUrl = "https://content.example/api3.php?search=%s&offset=%s&count=" + ApplicationBase.IMAGES_PER_CALL;

    /** The category list was read from the database. */
    public static final class CategoriesLoadedEvent {
    }

    /** Asks the category list to read the database again. */
    public static final class RefreshCategoriesEvent {
    }

    /** Posted when the Explore screen opens on its For You tab. */
    public static final class ShowExploreTabEvent {
    }
}
