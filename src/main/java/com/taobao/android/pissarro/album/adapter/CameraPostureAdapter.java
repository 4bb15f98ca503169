package com.taobao.android.pissarro.album.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.pissarro.album.entities.Posture;

import java.util.ArrayList;
import java.util.List;

/**
 * The pose guides offered under the camera, one cell each.
 */
public class CameraPostureAdapter extends RecyclerView.Adapter<CameraPostureAdapter.Holder> {

    private final List<Posture> postures = new ArrayList<>();

    public CameraPostureAdapter(List<Posture> postures) {
        if (postures != null) {
            this.postures.addAll(postures);
        }
    }

    public Posture getItem(int position) {
        return position >= 0 && position < postures.size() ? postures.get(position) : null;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(parent.getHeight(), parent.getHeight()));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return postures.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}
