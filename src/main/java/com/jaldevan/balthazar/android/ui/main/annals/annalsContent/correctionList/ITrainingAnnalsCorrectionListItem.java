/*
 * Marker type shared by list rows, so header and correction items can sit in one list.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList;

public interface ITrainingAnnalsCorrectionListItem {
}
