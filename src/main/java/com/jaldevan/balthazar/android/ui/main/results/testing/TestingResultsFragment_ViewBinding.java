/*
 * Binds the fragment's annotated view fields: after the base class binds its own views, each id is
 * looked up in the inflated view and cast to the field's type. unbind clears those fields and then
 * hands off to the base class, and a second unbind fails.
 */
package com.jaldevan.balthazar.android.ui.main.results.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsFragment_ViewBinding;

public class TestingResultsFragment_ViewBinding extends ContentResultsFragment_ViewBinding {
  private TestingResultsFragment target;

  @UiThread
  public TestingResultsFragment_ViewBinding(TestingResultsFragment target, View source) {
    super(target, source);

    this.target = target;

    // A required lookup fails when the id is missing or the view has another type, and the quoted
    // field name goes into that error.
    target.txtSectionTitle = Utils.findRequiredViewAsType(source, R.id.txt_section_title, "field 'txtSectionTitle'", TextView.class);
    target.cardTop = Utils.findRequiredViewAsType(source, R.id.card_top, "field 'cardTop'", ViewGroup.class);
    target.cardFlop = Utils.findRequiredViewAsType(source, R.id.card_flop, "field 'cardFlop'", ViewGroup.class);
    target.groupTopFlop = Utils.findRequiredViewAsType(source, R.id.group_topflop, "field 'groupTopFlop'", ViewGroup.class);
    target.cardCompletion = Utils.findRequiredViewAsType(source, R.id.card_completion, "field 'cardCompletion'", ViewGroup.class);
    target.recyclerViewCharts = Utils.findRequiredViewAsType(source, R.id.recycler_view_charts, "field 'recyclerViewCharts'", RecyclerView.class);
    target.recyclerViewProgresses = Utils.findRequiredViewAsType(source, R.id.progress_list_recyclerview, "field 'recyclerViewProgresses'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TestingResultsFragment target = this.target;
    // The target is cleared first, so a repeated unbind throws instead of nulling fields on an old
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSectionTitle = null;
    target.cardTop = null;
    target.cardFlop = null;
    target.groupTopFlop = null;
    target.cardCompletion = null;
    target.recyclerViewCharts = null;
    target.recyclerViewProgresses = null;

    // The base class runs last so that its own fields are cleared after this class's fields.
    super.unbind();
  }
}
