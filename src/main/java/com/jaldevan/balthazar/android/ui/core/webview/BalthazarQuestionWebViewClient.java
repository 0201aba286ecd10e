package com.jaldevan.balthazar.android.ui.core.webview;

import android.webkit.WebView;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BalthazarQuestionWebViewClient extends BalthazarWebViewClient {

    // Paths returned as urls when interacting with the HTML
    private static final String QUESTION_CHOICE_SELECTED_PATH = "question/choicesSelected?id=";
    private static final String QUESTION_CHOICE_CLICKED_PATH = "question/choiceClicked?";
    private static final String QUESTION_BACK_PATH = "question/back";

    public BalthazarQuestionWebViewClient(QuestionChoiceSelectionListener webViewClientListener) {
        super(webViewClientListener);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("jaldevan://")) {
            QuestionChoiceSelectionListener listener = (QuestionChoiceSelectionListener) webViewClientListener.get();
            if (listener != null) {
                String path = url.substring(NOMAD_EDUCATION_SCHEME.length());
                if (path.startsWith(QUESTION_CHOICE_CLICKED_PATH)) {
                    // Both values stay -1 when their parameter is missing or not a number, and the
                    // listener is still called.
                    int index = -1;
                    int nbSelectedNodes = -1;
                    String paramString = path.substring(QUESTION_CHOICE_CLICKED_PATH.length());
                    // "id=3&nbSelectedNodes=2" gives id 3 and nbSelectedNodes 2; unknown keys are
                    // ignored.
                    String[] params = paramString.split("&");
                    if (params.length > 0) {
                        for (String param : params) {
                            String[] keyValue = param.split("=");
                            // Pairs with no "=" or with more than one are skipped, for example
                            // "id" or "id=1=2".
                            if (keyValue.length == 2) {
                                final String key = keyValue[0];
                                final String value = keyValue[1];
                                if ("id".equals(key)) {
                                    try {
                                        index = Integer.parseInt(value);
                                    } catch (NumberFormatException e) {
                                        Timber.w("Impossible to parse index clicked with url : %s", url);
                                    }
                                } else if ("nbSelectedNodes".equals(key)) {
                                    try {
                                        nbSelectedNodes = Integer.parseInt(value);
                                    } catch (NumberFormatException e) {
                                        Timber.w("Impossible to parse number of selected nodes with url : %s", url);
                                    }
                                }
                            }
                        }
                    }
                    listener.onChoiceClicked(index, nbSelectedNodes);
                } else if (path.startsWith(QUESTION_CHOICE_SELECTED_PATH)) {
                    // "1,4,x" yields [1, 4]; "x" is logged and dropped, and an empty list is
                    // passed when no ids follow.
                    String indexes = path.substring(QUESTION_CHOICE_SELECTED_PATH.length());
                    List<Integer> selectedIndexes = new ArrayList<>();
                    if (!TextUtils.isEmpty(indexes)) {
                        String[] indexesSplitted = indexes.split(",");
                        for (String indexStr : indexesSplitted) {
                            try {
                                int index = Integer.parseInt(indexStr);
                                selectedIndexes.add(index);
                            } catch (NumberFormatException e) {
                                Timber.w("Impossible to parse index selected with string : %s", indexStr);
                            }

                        }
                    }
                    listener.onChoiceSelected(selectedIndexes);
                } else if (path.startsWith(QUESTION_BACK_PATH)) {
                    listener.onBackClicked();
                }
            }
        }
        // Listener calls do not decide the return value; every URL still goes to the superclass.
        return super.shouldOverrideUrlLoading(view, url);
    }

    public interface QuestionChoiceSelectionListener extends WebViewClientListener {
        void onChoiceClicked(int choiceIndex, int nbSelectedNodes);

        void onChoiceSelected(List<Integer> selectedIndexes);

        void onBackClicked();
    }

}
