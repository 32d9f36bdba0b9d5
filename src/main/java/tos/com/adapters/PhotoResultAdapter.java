/*
 * Binds an array of FaceInfo to RecyclerView rows inflated from item_photo_result. Each ViewHolder
 * looks up its three views once, when it is created. onBindViewHolder then fills those views from
 * the array entry at the row's position and sets a click listener on the row that calls the
 * listener given to the constructor.
 */
package tos.com.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tos.com.data.FaceInfo;
import tos.com.guessmyage.R;

/**
 * Lists the detected faces, one row each with the face's thumbnail, age and gender. A tap on a
 * row is handed to the IMyViewHolderClicks given, with the row's position in the dataset.
 */
public class PhotoResultAdapter extends RecyclerView.Adapter<PhotoResultAdapter.ViewHolder> {

    /**
     * The array passed in is kept as given and is read on every bind and count, so a null array
     * fails in getItemCount.
     */
    private FaceInfo[] mDataset;
    private IMyViewHolderClicks mListener;

    public interface IMyViewHolderClicks {
        void onMyItemClick(View view, int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgFace;
        public TextView txtAge, txtGender;

        public ViewHolder(View v) {
            super(v);
            imgFace = v.findViewById(R.id.imgFace);
            txtAge = v.findViewById(R.id.txtAge);
            txtGender = v.findViewById(R.id.txtGender);
        }
    }

    public PhotoResultAdapter(FaceInfo[] myDataset, IMyViewHolderClicks listener) {
        mDataset = myDataset;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_result, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Position ranges from 0 to getItemCount() - 1, so this index stays inside the array.
        FaceInfo faceInfo = mDataset[position];
        holder.imgFace.setImageBitmap(faceInfo.getPhoto());
        // Age is appended to the prefix as its string form, so an age of 31 shows "Age: 31".
        holder.txtAge.setText("Age: " + faceInfo.getAge());
        holder.txtGender.setText(faceInfo.getGender());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, so a row
                // that has moved reports where it is now. A row already removed reports
                // RecyclerView.NO_POSITION (-1).
                mListener.onMyItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.length;
    }
}
