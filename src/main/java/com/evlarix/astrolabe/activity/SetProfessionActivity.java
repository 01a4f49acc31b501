/*
 * Lets the user pick a profession in two steps and hands the pick back to the screen that started
 * it. onCreate gives both lists a layout manager and puts an empty TypeAdapter on listProfession.
 * It then requests the category list, and when that arrives a ProfessionAdapter goes onto
 * listType. Tapping a category marks it selected and pushes its getDatas() strings into the shared
 * professionAdapter. Tapping one of those strings calls returnProfession. The firstSelection flag,
 * read by the category adapter through the activity, makes category 0 look selected until the
 * first tap.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.ProfessionList;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.ProfessionEntity;
import com.evlarix.astrolabe.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SetProfessionActivity extends BaseActivity {

    @BindView(R.id.list_type)
    RecyclerView listType;
    @BindView(R.id.list_profession)
    RecyclerView listProfession;
    /**
     * Adapter for listProfession, created in setupLists; ProfessionAdapter feeds it through
     * setItems, which is why setupLists runs before loadProfessions.
     */
    private TypeAdapter professionAdapter;
    /**
     * True until the first category tap; while true, binding row 0 highlights it and loads its
     * entries, and each entity's select flag is ignored.
     */
    private boolean firstSelection = true;

    /**
     * Ends the screen with RESULT_OK and the picked name under the "profession" extra, for the
     * starting screen to read.
     */
    private void returnProfession(String profession) {
        Intent intent = new Intent();
        intent.putExtra("profession", profession);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadProfessions() {

        // onPreExecute shows the loading view; both onComplete and onException hide it again.
        ApiRequests.getProfessionList(new ResultCallback2<ProfessionList>() {
            @Override
            public void onComplete(int requestId, ProfessionList resultObject) {
                dismissLoading();
                // The adapter is set only if the activity is still open and at least one category
                // came back; otherwise listType gets no adapter and listProfession stays empty.
                if (!isFinishing() && resultObject != null && resultObject.getProfessions() != null && resultObject.getProfessions().size() > 0) {
                    listType.setAdapter(new ProfessionAdapter(resultObject.getProfessions()));

                }
            }

            @Override
            public void onException(ApiException e) {
                dismissLoading();
            }

            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }
        });
    }

    private void setupLists() {
        // Each RecyclerView gets its own layout manager, since one manager cannot serve two lists.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listType.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        listProfession.setLayoutManager(linearLayoutManager1);
        // Starts empty; rows appear once row 0 of the categories is bound or a category is tapped.
        professionAdapter = new TypeAdapter();
        listProfession.setAdapter(professionAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.bind, which looks up list_type and list_profession
        // in it.
        setContentView(2131492967);
        ButterKnife.bind(this);
        setTitle("选择你从事的行业");
        setupLists();
        loadProfessions();
    }


    /**
     * Holder for one plain text row; label is filled in by TypeAdapter.onCreateViewHolder, not by
     * this constructor.
     */
    class TextHolder extends RecyclerView.ViewHolder {
        TextView label;

        TextHolder(View v) {
            super(v);
        }


    }


    /**
     * Category list showing each ProfessionEntity's name and image, with the chosen one marked
     * through its select flag.
     */
    class ProfessionAdapter extends RecyclerView.Adapter<ProfessionHolder> {
        private ArrayList<ProfessionEntity> items = new ArrayList<>();

        ProfessionAdapter(ArrayList<ProfessionEntity> items) {
            // Keeps the list it is given rather than a copy, so setSelect calls on tap change
            // these same entities.
            this.items = items;
        }


        @Override
        public void onBindViewHolder(ProfessionHolder holder, int position) {
            final ProfessionEntity profession = items.get(position);
            holder.nameView.setText(profession.getName());
            Glide.with(SetProfessionActivity.this).load(profession.getImage()).centerCrop().into(holder.avatar);
            // On first display row 0 is white and its entries fill the second list, while other
            // rows get the other colour resource; binding row 0 again, for instance after
            // scrolling back, sets those entries again.
            if (firstSelection) {
                if (position == 0) {
                    holder.container.setBackgroundColor(getResources().getColor(R.color.white));
                    if (professionAdapter != null) {
                        professionAdapter.setItems(profession.getDatas());
                    }
                } else {
                    holder.container.setBackgroundColor(getResources().getColor(2131099682));
                }
            } else {
                // After a tap the colour follows the select flag: white when selected, the other
                // colour resource otherwise.
                holder.container.setBackgroundColor(getResources().getColor(profession.isSelect() ? R.color.white : 2131099682));
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstSelection = false;
                    // Selection compares by name, so every entity with the tapped name becomes
                    // selected and all others are cleared.
                    for (ProfessionEntity entity : items) {
                        entity.setSelect(profession.getName().equals(entity.getName()));
                    }
                    if (professionAdapter != null) {
                        professionAdapter.setItems(profession.getDatas());
                    }
                    // Rebinds every row so the colours pick up the new select flags.
                    notifyDataSetChanged();
                }
            });

        }


        @Override
        public ProfessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row root's XML layout parameters are not applied
            // against the RecyclerView.
            View view = View.inflate(SetProfessionActivity.this, 2131493274, null);
            ProfessionHolder holder = new ProfessionHolder(view);
            holder.container = view.findViewById(R.id.container);
            holder.avatar = view.findViewById(R.id.avatar);
            holder.nameView = view.findViewById(R.id.tv_name);

            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * List of plain profession names for the chosen category; tapping a row returns that name and
     * closes the screen.
     */
    class TypeAdapter extends RecyclerView.Adapter<TextHolder> {
        private ArrayList<String> items = new ArrayList<>();


        @Override
        public void onBindViewHolder(TextHolder holder, int position) {
            final String name = items.get(position);
            holder.label.setText(name);
            // name is captured at each bind, so a recycled row returns the string it currently
            // shows.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    returnProfession(name);
                }
            });
        }


        @Override
        public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code: 16sp single-line text ending in an ellipsis, 50dp tall, with
            // 50dp left, 20dp right and 14dp top and bottom padding.
            TextView textView = new TextView(SetProfessionActivity.this);
            textView.setTextSize(16);
            textView.setTextColor(getResources().getColor(2131099905));
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(SetProfessionActivity.this, 50));
            lp.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(lp);
            textView.setPadding(AppUtils.dpToPx(SetProfessionActivity.this, 50), AppUtils.dpToPx(SetProfessionActivity.this, 14), AppUtils.dpToPx(SetProfessionActivity.this, 20), AppUtils.dpToPx(SetProfessionActivity.this, 14));
            TextHolder holder = new TextHolder(textView);
            holder.label = textView;
            return holder;
        }

        /**
         * Stores the given list itself rather than copying it, then redraws all rows.
         */
        public void setItems(ArrayList<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }


    /**
     * Holder for a category row; its three views are looked up in
     * ProfessionAdapter.onCreateViewHolder.
     */
    class ProfessionHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        CircleImageView avatar;
        TextView nameView;

        ProfessionHolder(View v) {
            super(v);
        }
    }
}
