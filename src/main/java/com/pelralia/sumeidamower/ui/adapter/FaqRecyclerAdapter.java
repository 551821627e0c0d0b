/*
 * Turns a list of Faq entries into a RecyclerView with two kinds of row. getItemViewType hands
 * each entry's tag to the RecyclerView, and onCreateViewHolder inflates a section or question row
 * from it. onBindViewHolder then fills the row by checking which holder it got. Section rows show
 * only the question text; question rows put both question and answer into an ExpandLayout.
 */
package com.pelralia.sumeidamower.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.Faq;
import com.pelralia.sumeidamower.widget.ExpandLayout;

import java.util.List;

/**
 * FAQ list: a Faq with tag 0 is a section header, one with tag 1 a question that expands to its
 * answer.
 */
public class FaqRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SECTION = 0;

    private Context mContext;
    private List<Faq> mList;

    public FaqRecyclerAdapter(Context context, List<Faq> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The tag is used as the view type as is; only 0 gives a section, and every other value
        // gets the question layout.
        return mList.get(position).tag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_SECTION) {
            return new SectionHolder(inflater.inflate(R.layout.item_faq_section, parent, false));
        }
        return new QuestionHolder(inflater.inflate(R.layout.item_faq_question, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Faq faq = mList.get(position);
        // Binding goes by holder class, not by tag, so it always matches what onCreateViewHolder
        // built for this view type.
        if (holder instanceof SectionHolder) {
            ((SectionHolder) holder).tvSection.setText(faq.question);
        } else {
            ((QuestionHolder) holder).expandLayout.setTitle(faq.question);
            ((QuestionHolder) holder).expandLayout.setContent(faq.answer);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so getItemViewType and onBindViewHolder are never
        // reached with it.
        return mList == null ? 0 : mList.size();
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        TextView tvSection;

        SectionHolder(View itemView) {
            super(itemView);
            tvSection = (TextView) itemView.findViewById(R.id.faq_tv_section);
        }
    }

    static class QuestionHolder extends RecyclerView.ViewHolder {
        ExpandLayout expandLayout;

        QuestionHolder(View itemView) {
            super(itemView);
            expandLayout = (ExpandLayout) itemView.findViewById(R.id.faq_expand);
            // An ExpandLayout keeps its open state, so a row is never reused for another question.
            setIsRecyclable(false);
        }
    }
}
