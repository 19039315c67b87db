/*
 * Lists recovery phrase words, one numbered row each, and can hide them. setWordsVisible changes a
 * flag shared by all rows and rebinds them, so onBindViewHolder shows either the word or a fixed
 * placeholder. A null word list yields zero rows.
 */
package com.dranoren.digitallife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.digitallife.R;

import java.util.List;

public class RecoveryPhraseAdapter extends RecyclerView.Adapter<RecoveryPhraseAdapter.ViewHolder> {
    private final String TAG = "RecoveryPhraseAdapter=> ";
    private Context context;
    private List<String> wordList;
    private boolean wordsVisible;



    /**
     * Words are shown by default.
     */
    public RecoveryPhraseAdapter(Context context, List<String> wordList){
        this(context, wordList, true);
    }


    public RecoveryPhraseAdapter(Context context, List<String> wordList, boolean wordsVisible){

        this.context = context;
        this.wordList = wordList;
        this.wordsVisible = wordsVisible;
    }



    /**
     * notifyDataSetChanged rebinds every visible row, so masking or revealing takes effect at
     * once.
     */
    public void setWordsVisible(boolean visiblity){
        this.wordsVisible = visiblity;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recovery_phrase_row, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(wordList != null){
            // Numbering starts at 1: position 0 shows "1".
            holder.index.setText(""+(position+1));

            if(wordsVisible) {
                holder.wordTv.setText(wordList.get(position));
            }else {
                // The placeholder is the same for every word, so a hidden row gives no hint of the
                // word's length.
                holder.wordTv.setText(".......");
            }
        }
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView index,
                wordTv;

        public ViewHolder(View itemView) {
            super(itemView);
            index = itemView.findViewById(R.id.index);
            wordTv = itemView.findViewById(R.id.wordTv);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            });
        }
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty, which matches the null guard in onBindViewHolder.
        return wordList == null ? 0 : wordList.size();
    }
}
