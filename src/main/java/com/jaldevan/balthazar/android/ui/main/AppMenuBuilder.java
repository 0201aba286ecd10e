package com.jaldevan.balthazar.android.ui.main;

import android.graphics.Bitmap;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.library.LibraryBox;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.utils.BitmapUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBarTab;
import com.jaldevan.balthazar.android.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Builds the bottom tabs from the menu categories: only the main tab kinds
 * (NavigationUtils.MAIN_TABS_CONTENT_TYPE), at most MAX_NUMBER_OF_TABS of them, and the library
 * tab only while Nomad+ can be bought and its library has content. Each tab shows its category's
 * downloaded icon and title.
 */
public class AppMenuBuilder {

    private static final int MAX_NUMBER_OF_TABS = 5;
    private static final int TAB_ICON_SIZE_PX = 96;

    /**
     * Title of the library tab when its category has none.
     */
    private final String menuName;
    private final IContentDatasource contentDatasource;
    private final INomadPlusManager nomadPlusManager;

    private Category categoryTabLibrary;

    public AppMenuBuilder(String menuName, IContentDatasource contentDatasource, INomadPlusManager nomadPlusManager) {
        this.menuName = menuName;
        this.contentDatasource = contentDatasource;
        this.nomadPlusManager = nomadPlusManager;
    }

    public Pair<List<Category>, List<BottomBarTab>> getAvailableCategoriesAndTabs(List<Category> categories) {
        List<Category> availableCategories = new ArrayList<>();
        List<BottomBarTab> tabs = new ArrayList<>();
        categoryTabLibrary = null;
        for (Category category : categories) {
            if (availableCategories.size() >= MAX_NUMBER_OF_TABS) {
                break;
            }
            if (!NavigationUtils.MAIN_TABS_CONTENT_TYPE.contains(category.contentType())) {
                continue;
            }
            String title = category.title();
            if (ContentType.NOMAD_PLUS == category.contentType()) {
                if (categoryTabLibrary != null || !isLibraryAvailable()) {
                    continue;
                }
                categoryTabLibrary = category;
                if (TextUtils.isEmpty(title)) {
                    title = menuName;
                }
            }
            availableCategories.add(category);
            tabs.add(createTab(category, title));
        }
        return new Pair<>(availableCategories, tabs);
    }

    /**
     * The library tab of the last built menu, null when it has none.
     */
    public Category getCategoryTabLibrary() {
        return categoryTabLibrary;
    }

    private boolean isLibraryAvailable() {
        List<LibraryBox> libraryRootChildren = contentDatasource.getLibraryRootChildren();
        return nomadPlusManager.isNomadPlusPurchasable() && libraryRootChildren != null && !libraryRootChildren.isEmpty();
    }

    private BottomBarTab createTab(Category category, String title) {
        String tabTitle = title != null ? title : "";
        Bitmap icon = BitmapUtils.readBitmapFromFile(contentDatasource.getCategoryIcon(category), TAB_ICON_SIZE_PX, TAB_ICON_SIZE_PX);
        if (icon != null) {
            return new BottomBarTab(icon, tabTitle);
        }
        int defaultIcon = ContentType.NOMAD_PLUS == category.contentType() ? R.drawable.ic_n_plus_orange : R.drawable.ic_tab_default;
        return new BottomBarTab(defaultIcon, tabTitle);
    }
}
