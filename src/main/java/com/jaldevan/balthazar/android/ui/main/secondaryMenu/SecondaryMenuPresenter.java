/*
 * Runs the secondary menu screen. Once the base presenter has a category, it sets the toolbar
 * title and asks the content datasource for that category's menu entries with icons. The returned
 * list is filtered and adjusted in place, then passed to the view with the play-games, reset and
 * avatar flags. Clicks are routed either to dialogs and pages on the view or to the shared
 * category navigation. The datasource callback holds the presenter only weakly, so a result that
 * arrives after the presenter is gone is dropped.
 */
package com.jaldevan.balthazar.android.ui.main.secondaryMenu;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.games.IPlayGamesManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.NavigationUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

class SecondaryMenuPresenter extends GetCategoryPresenter<SecondaryMenuMvp.IView> implements SecondaryMenuMvp.IPresenter {

  private final ILoginDatasource loginDataSource;
  private final IPlayGamesManager playGamesManager;
  private final UserSessionManager userSessionManager;
  private final boolean isAvatarEnabled;

  SecondaryMenuPresenter(IContentDatasource contentDatasource,
                         IAnalyticsManager analyticsManager,
                         ILoginDatasource loginDatasource,
                         IPlayGamesManager playGamesManager,
                         UserSessionManager userSessionManager,
                         boolean isAvatarEnabled) {
    super(contentDatasource);
    this.loginDataSource = loginDatasource;
    // The secondary menu page is reported once per presenter, at construction, not once per load.
    analyticsManager.sendPage(AnalyticsPage.SECONDARY_MENU);
    this.playGamesManager = playGamesManager;
    this.userSessionManager = userSessionManager;
    this.isAvatarEnabled = isAvatarEnabled;
  }

  @Override
  protected void onCategoryLoaded(Category category) {
    // With a null category, no title is set and no menu entries are requested.
    if (category != null) {
      view.setupToolbar(category.title(), false);
      contentDatasource.getSecondaryMenuCategoriesWithIcon(category, new SubcategoriesWithIconCallback(this));
    }
  }

  /**
   * Mutates the given list in place: it drops hidden types, drops one linked parent and may
   * replace the profile entry, at its own position, with the avatar item.
   */
  private void onGetCategoryChildrenCompleted(List<CategoryWithIcon> categoryList) {
    CategoryWithIcon avatarCategory = null;
    CategoryWithIcon profileCategory = null;
    String idOfParentToRemove = null;
    Iterator<CategoryWithIcon> categoryWithIconIterator = categoryList.iterator();
    while (categoryWithIconIterator.hasNext()) {
      CategoryWithIcon categoryWithIcon = categoryWithIconIterator.next();
      // Entries of these four types are always removed. If one has linked parents, the id of its
      // first parent is noted for removal below. Only the last noted id is kept: with two hidden
      // entries whose parents are A and B, only B's entry is removed later.
      if (ContentType.PARTNERS == categoryWithIcon.category().contentType()
          || ContentType.JOB_LIST == categoryWithIcon.category().contentType()
          || ContentType.AGENDA == categoryWithIcon.category().contentType()
          || ContentType.HEADER == categoryWithIcon.category().contentType()) {
        List<ContentChild> linkedParents = categoryWithIcon.category().linkedParentsList();
        if (linkedParents != null && !linkedParents.isEmpty()) {
          idOfParentToRemove = linkedParents.get(0).id();
        }
        categoryWithIconIterator.remove();
      } else if (ContentType.APPLICATION_CATALOG == categoryWithIcon.category().contentType() && !FlavorUtils.isAppCahier()) {
        List<ApplicationDescription> applicationDescriptions = contentDatasource.getCategoryApplicationDescriptionChildren(categoryWithIcon.category());
        if (applicationDescriptions == null || applicationDescriptions.isEmpty()) {
          categoryWithIconIterator.remove();
        }
      } else if (categoryWithIcon.category() != null && ContentType.PROFILE == categoryWithIcon.category().contentType()) {
        // The profile entry is remembered so that its position can be found later. If several
        // profile entries appear, the last one wins.
        profileCategory = categoryWithIcon;
        File avatarFile = userSessionManager.getUserAvatar();
        // With a stored avatar file and an existing icon, the replacement keeps the icon's media
        // but pairs it with the avatar file. Without them, a replacement with no icon is built
        // only when isAvatarEnabled is set; otherwise the profile entry is left as it is.
        if (avatarFile != null && categoryWithIcon.icon() != null) {
          MediaWithFile mediaWithFile = MediaWithFile.create(categoryWithIcon.icon().media(), avatarFile);
          avatarCategory = CategoryWithIcon.create(categoryWithIcon.category(), mediaWithFile);
        } else if (isAvatarEnabled) {
          avatarCategory = CategoryWithIcon.create(categoryWithIcon.category(), null);
        }
      }
    }

    if (idOfParentToRemove != null) {
      // This second pass removes every entry whose category id matches the noted parent id,
      // ignoring case, so more than one entry can be removed.
      Iterator<CategoryWithIcon> iteratorToRemoveParent = categoryList.iterator();
      while (iteratorToRemoveParent.hasNext()) {
        CategoryWithIcon categoryWithIcon = iteratorToRemoveParent.next();
        if (idOfParentToRemove.equalsIgnoreCase(categoryWithIcon.category().id())) {
          iteratorToRemoveParent.remove();
        }
      }
    }

    // The avatar flag sent to the view is set only by the three flavor checks below.
    // isAvatarEnabled only decides whether a replacement item is built above.
    boolean avatarEnabled = false;
    if (avatarCategory != null) {
      // Replaces the profile item at its own position, if it is still in the list.
      int profileIndex = categoryList.indexOf(profileCategory);
      if (profileIndex >= 0) {
        categoryList.set(profileIndex, avatarCategory);
      }
    }

    if (FlavorUtils.isAppNomadSchool() || FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPasserelle()) {
      avatarEnabled = true;
    }
    // The view receives the same list object the datasource returned, now changed in place.
    view.setCategoryList(categoryList, playGamesManager.isPlayGameAvailable(), FlavorUtils.canResetProgressions(), avatarEnabled);
  }

  @Override
  public void onCategoryClicked(Category category) {
    // Three ids are menu actions rather than content, and they are matched ignoring case. A null
    // id matches none of them and goes to NavigationUtils.
    if ("PLAY_GAMES".equalsIgnoreCase(category.id())) {
      view.openPlayGamesPage();
    } else if ("RESET".equalsIgnoreCase(category.id())) {
      view.showResetProgressionsConfirmationDialog();
    } else if ("CATEGORY_SYNC_CONTENT".equalsIgnoreCase(category.id())) {
      view.showSyncContentConfirmDialog();
    } else {
      NavigationUtils.getMainFragmentForCategory(category, view, false);
    }
  }

  @Override
  public void resetProgressions() {
    // Only local progressions are reset, through the content datasource. The view receives no
    // callback here.
    contentDatasource.resetLocalProgressions();
  }

  @Override
  public void onConfimSyncContent() {
    // The first-synchronization flag is invalidated before the main screen is relaunched, so it is
    // already cleared when that screen starts.
    loginDataSource.invalidateFirstSynchronization();
    view.launchMainScreen();
  }

  /**
   * Passes the datasource's result back to the presenter without holding a strong reference to it.
   */
  private static class SubcategoriesWithIconCallback implements ContentCallback<List<CategoryWithIcon>> {

    private final WeakReference<SecondaryMenuPresenter> callerWeak;

    private SubcategoriesWithIconCallback(SecondaryMenuPresenter caller) {
      callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(List<CategoryWithIcon> content) {
      SecondaryMenuPresenter secondaryMenuPresenter = callerWeak.get();
      // If the presenter has been collected, the content is discarded and the view is not updated.
      if (secondaryMenuPresenter != null) {
        secondaryMenuPresenter.onGetCategoryChildrenCompleted(content);
      }
    }
  }
}
