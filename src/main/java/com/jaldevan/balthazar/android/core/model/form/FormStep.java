/*
 * One step of a form, holding an ordered field list and a locked flag. Alongside the generated
 * properties it keeps a mutable step index and an isReallyLocked flag, which starts equal to
 * locked and can be changed later.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class FormStep implements Parcelable  {

	private int stepIndex;
	/**
	 * This initializer runs inside the superclass constructor, before the generated subclass
	 * stores its values, so locked() sees the default false at that point. create therefore copies
	 * locked in after construction.
	 */
	private boolean isReallyLocked = locked();

	@Nullable public abstract String name();
	@Nullable public abstract String title();
	public abstract List<FormField> fieldList();
	public abstract boolean locked();

	public static FormStep create(String name, String title, List<FormField> fieldList, boolean locked) {

		FormStep formStep = new AutoValue_FormStep(name, title, fieldList, locked);
		formStep.isReallyLocked = locked;
		return formStep;
    }

    public static ClassLoader getFormStepClassLoader() {
	    return AutoValue_FormStep.class.getClassLoader();
    }

    public int getStepIndex() {
		return stepIndex;
	}

	public void setStepIndex(int stepIndex) {
		this.stepIndex = stepIndex;
	}

	public boolean isReallyLocked() {
		return isReallyLocked;
	}

	public void setReallyLocked(boolean reallyLocked) {
		isReallyLocked = reallyLocked;
	}
}
