package com.velvomex.junkcleaner.Activities;

import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velvomex.junkcleaner.Adapter.StickerAdapter;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.models.StickerModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerActivity extends AppCompatActivity implements Handler.Callback {

    private RecyclerView myRecyclerView;
    private List<StickerModel> junkList;
    private StickerAdapter stickerAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_layout);
        junkList = new ArrayList<>();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        myRecyclerView = findViewById(R.id.recycler_view);
        myRecyclerView.setAdapter(stickerAdapter);

        myRecyclerView.setLayoutManager(mLayoutManager);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;


        stickerAdapter = new StickerAdapter(this, junkList, width, true);


        myRecyclerView.setAdapter(stickerAdapter);

        RequestQueue queue = Volley.newRequestQueue(this);
        String url = com.velvomex.junkcleaner.RemoteConfig.getString(R.string.server_url) + "timg.json";

// Request the sticker feed as JSON.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {

                            JSONArray jsonArray = jsonObject.getJSONArray("posts");
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);

                                junkList.add(new StickerModel(Uri.parse(object.get("streamURL").toString().trim()), object.get("type").toString(), object.get("likes").toString(),
                                        Integer.parseInt(object.get("width").toString()), Integer.parseInt(object.get("height").toString())));
                                stickerAdapter.notifyDataSetChanged();

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("RESPONSE", "That didn't work!" + error.getMessage());
            }
        });

// Add the request to the RequestQueue.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
