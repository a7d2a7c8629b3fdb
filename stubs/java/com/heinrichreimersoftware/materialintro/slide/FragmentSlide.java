// Stand-in for the intro-screen library's FragmentSlide: a page showing the app's own fragment.
package com.heinrichreimersoftware.materialintro.slide;

import android.support.v4.app.Fragment;

public class FragmentSlide extends Slide {
    private FragmentSlide(Builder builder) {
        super(builder.fragment, builder.background, builder.backgroundDark, null);
    }

    public static class Builder {
        private Fragment fragment;
        private int background;
        private int backgroundDark;

        public Builder background(int colorRes) {
            background = colorRes;
            return this;
        }

        public Builder backgroundDark(int colorRes) {
            backgroundDark = colorRes;
            return this;
        }

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public FragmentSlide build() {
            return new FragmentSlide(this);
        }
    }
}
