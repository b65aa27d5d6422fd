// Stand-in for ChocoBar (com.pd.chocobar), which no package registry serves. It holds only the
// members CommonUtils.kt calls; each result is a Material Snackbar on the activity's content view.
package com.pd.chocobar;

import android.app.Activity;
import android.graphics.Color;

import com.google.android.material.snackbar.Snackbar;

public final class ChocoBar {

    private ChocoBar() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Activity activity;
        private String text = "";
        private int duration = Snackbar.LENGTH_SHORT;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        // A Snackbar duration (LENGTH_SHORT, LENGTH_LONG, LENGTH_INDEFINITE or milliseconds)
        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Snackbar build() {
            return Snackbar.make(activity.findViewById(android.R.id.content), text, duration);
        }

        public Snackbar red() {
            return coloured(Color.parseColor("#D32F2F"));
        }

        public Snackbar orange() {
            return coloured(Color.parseColor("#F57C00"));
        }

        public Snackbar green() {
            return coloured(Color.parseColor("#388E3C"));
        }

        private Snackbar coloured(int color) {
            Snackbar snackbar = build();
            snackbar.setBackgroundTint(color);
            return snackbar;
        }
    }
}
