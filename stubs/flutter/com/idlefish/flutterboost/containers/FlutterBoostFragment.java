// Stand-in for FlutterBoost's com.idlefish.flutterboost.containers.FlutterBoostFragment: a Fragment
// hosting one Flutter page, built by its CachedEngineFragmentBuilder from a url, params, render mode
// and whether the page is opaque. Without the engine it shows an empty FlutterView.
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.RenderMode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FlutterBoostFragment extends Fragment {
    public static final String ARG_URL = "url";
    public static final String ARG_URL_PARAM = "url_param";
    public static final String ARG_RENDER_MODE = "flutterview_render_mode";
    public static final String ARG_TRANSPARENT = "flutterview_transparency_mode";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlutterView view = new FlutterView(inflater.getContext());
        view.setTag(getUrl());
        return view;
    }

    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(ARG_URL);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getUrlParams() {
        Serializable params = getArguments() == null ? null : getArguments().getSerializable(ARG_URL_PARAM);
        return params instanceof Map ? (Map<String, Object>) params : new HashMap<String, Object>();
    }

    /** The builder: url, params, render mode and opacity, then build() makes the fragment. */
    public static class CachedEngineFragmentBuilder {
        private String url = "/";
        private HashMap<String, Object> params;
        private RenderMode renderMode = RenderMode.surface;
        private boolean transparent;

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineFragmentBuilder urlParams(Map<String, Object> params) {
            this.params = params == null ? null : new HashMap<>(params);
            return this;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public CachedEngineFragmentBuilder transparent(boolean transparent) {
            this.transparent = transparent;
            return this;
        }

        public FlutterBoostFragment build() {
            FlutterBoostFragment fragment = new FlutterBoostFragment();
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            args.putSerializable(ARG_URL_PARAM, params);
            args.putString(ARG_RENDER_MODE, renderMode.name());
            args.putBoolean(ARG_TRANSPARENT, transparent);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
