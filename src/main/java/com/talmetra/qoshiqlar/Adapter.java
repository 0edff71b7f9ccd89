/*
 * Binds a list of MusicModel entries to card rows that show name, duration and album. Tapping a
 * card saves the row position through PrefManager.setScore, starts BackgroundService with the
 * track's resource id and name, and opens PlayerActivity in a new task.
 */
package com.talmetra.qoshiqlar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyViewHolder> {

    private List<MusicModel> data;
    private Context context;

    public Adapter(List<MusicModel> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.single_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The bind-time position is captured by the click listener below, so the saved index is
        // the row's place in this list.
        final MusicModel model = data.get(position);
        holder.name.setText(model.getName());
        holder.duration.setText(model.getDuration());
        holder.album.setText(model.getAlbum());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is saved before the service starts because BackgroundService.replayy
                // reads it on each start command. The list order therefore needs to match the
                // service's track list.
                PrefManager.setScore(context,position);
                Intent intent = new Intent(context,BackgroundService.class);
                intent.putExtra("file",model.getMusic_file());
                intent.putExtra("name",model.getName());
                context.startService(intent);
                Intent intent1 = new Intent(context.getApplicationContext(), PlayerActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than from an activity.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Each holder looks up its row views once when the row is inflated, and bindings reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView name;
        private TextView album;
        private TextView duration;
        private CardView layout;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            album = itemView.findViewById(R.id.album);
            duration = itemView.findViewById(R.id.duration);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
