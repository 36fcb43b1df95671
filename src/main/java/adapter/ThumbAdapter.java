/*
 * Binds one asset image to each row of a RecyclerView strip. Each bind opens the named file under
 * the thumb assets folder, decodes it into the row's ImageView, and sets a click that passes the
 * row's current adapter position to the listener. The list of names is kept as given, so its order
 * decides which position each thumb reports.
 */
package adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrebex.photoanimationeffect.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The strip of effect thumbs from assets animation/thumb; a tap reports the thumb's position.
 */
public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbHolder> {
    /**
     * Receives the tapped row's adapter position, which indexes the same thumbNames list the
     * adapter was built with.
     */
    public interface OnThumbClickListener {
        void onThumbClick(int position);
    }

    private final Context context;
    private final OnThumbClickListener listener;
    private final ArrayList<String> thumbNames;

    public ThumbAdapter(Context context, OnThumbClickListener listener, ArrayList<String> thumbNames) {
        this.context = context;
        this.listener = listener;
        this.thumbNames = thumbNames;
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(context).inflate(R.layout.thumb_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ThumbHolder holder, int position) {
        // Decoding runs on the calling thread at every bind. If the asset cannot be opened, the
        // ImageView keeps whatever bitmap a recycled row already showed.
        try (InputStream in = context.getAssets().open("animation/thumb/" + thumbNames.get(position))) {
            holder.thumb.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind, so it stays
                // correct after rows move. It can be RecyclerView.NO_POSITION during a layout
                // change.
                listener.onThumbClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbNames.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        ThumbHolder(View itemView) {
            super(itemView);
            // The root view of thumb_item must itself be an ImageView, or this cast throws.
            thumb = (ImageView) itemView;
        }
    }
}
