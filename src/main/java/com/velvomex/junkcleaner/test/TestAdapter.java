/*
 * RecyclerView adapter that shows one row per ImageModel, loading each image from its file path
 * with Picasso as a 400 by 400 centre-cropped thumbnail. If loading fails, the launcher icon is
 * shown instead. onCreateViewHolder inflates the row layout, and the holder looks up its views
 * once. onBindViewHolder then reuses those views for each position, and getItemCount follows the
 * list handed to the constructor.
 */
package com.velvomex.junkcleaner.test;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.models.ImageModel;

import java.io.File;
import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.MyViewHolder> {

    private List<ImageModel> imageList;
    private Context mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView similarityScore;
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            similarityScore = view.findViewById(R.id.similarityIndex);
            imageView = view.findViewById(R.id.image);
        }
    }


    public TestAdapter(List<ImageModel> imageList, Context mContext) {
        this.imageList = imageList;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so it must not be null, and changes to it need a
        // RecyclerView notify call before the rows reflect them.
        return imageList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ImageModel i = imageList.get(position);
        // getPath must be a filesystem path; Uri.fromFile turns it into a file URI that Picasso
        // can load.
        Uri imguri = Uri.fromFile(new File(i.getPath()));
        Picasso.get()
                .load(imguri)
                .resize(400, 400)
                .centerCrop()
                .error(R.mipmap.ic_launcher)
                .into(holder.imageView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.test_adapter_layout, parent, false);

        return new MyViewHolder(itemView);
    }
}
