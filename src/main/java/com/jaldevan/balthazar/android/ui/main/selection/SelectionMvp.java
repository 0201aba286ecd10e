/*
 * Contract between the selection screen and its presenter. The presenter asks for tabs and a
 * toolbar, and the view reports each selected page by its type constant, not its position.
 */
package com.jaldevan.balthazar.android.ui.main.selection;

import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface SelectionMvp {

  interface IView extends Mvp.IView {

    void setupTabs(boolean showCoaching);

    void setupToolbar(String title, boolean withBackButton);

  }

  interface IPresenter extends GetCategoryMvp.IPresenter<IView> {

    void onPageSelected(int itemViewType);
  }

}
