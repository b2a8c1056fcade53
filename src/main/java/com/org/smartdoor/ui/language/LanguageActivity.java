/*
 * Lists the languages held by the shared Languages object in a RecyclerView; tapping a row marks
 * it checked in memory and redraws the list. The right menu applies each checked entry with
 * switchLanguage, closes every activity and starts MainActivity in a fresh task. The left menu
 * calls initState and closes only this screen. The adapter reads Languages.share() on each call
 * and keeps no copy, so the rows follow that shared object.
 */
package com.org.smartdoor.ui.language;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.smartdoor.Language.Language;
import com.org.smartdoor.Language.Languages;
import com.org.smartdoor.R;
import com.org.smartdoor.ui.BaseActivity;
import com.org.smartdoor.ui.MainActivity;
import com.org.smartdoor.utils.DoorApplication;

/**
 * 语言设置：点选一种语言，右上角保存并应用，左上角返回不作改动。
 */
public class LanguageActivity extends BaseActivity {

    @BindView(R.id.languageRecyclerView)
    RecyclerView languageRecyclerView;

    @OnClick(R.id.left_menu_Layout)
    public void onLeftMenuLayoutClick(View view) {
        // A tap only checks an entry in memory; the saved choice is checked again.
        Languages.share().initState(this);
        DoorApplication.share().killActivity(this);
    }

    @OnClick(R.id.right_menu_layout)
    public void onRightMenuLayoutClick(View view) {
        Languages languages = Languages.share();
        // The loop does not stop at the first match; switchLanguage is called for each checked
        // entry, in list order.
        for (int i = 0; i < languages.size(); i++) {
            Language language = languages.get(i);
            if (language.isChecked()) {
                languages.switchLanguage(this, language);
            }
        }
        // Every screen is opened anew so that it shows in the new language.
        DoorApplication.killAllActivity();
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK makes MainActivity the root of a new task, so no
        // earlier screen stays beneath it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ButterKnife.bind(this);

        languageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        languageRecyclerView.setAdapter(new LanguageAdapter());
    }

    /**
     * Inner rather than static so it can inflate rows with LanguageActivity.this; it holds no data
     * of its own.
     */
    class LanguageAdapter extends RecyclerView.Adapter<LanguageViewHolder> {

        @NonNull
        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LanguageActivity.this).inflate(R.layout.language_item, parent, false);
            return new LanguageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final LanguageViewHolder holder, int position) {
            Language language = Languages.share().get(position);
            holder.title.setText(language.getTitle());
            // INVISIBLE rather than GONE keeps the mark's space, so the row's layout is the same
            // whether or not it is checked.
            holder.checked.setVisibility(language.isChecked() ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at tap time rather than capturing position,
                    // because the holder may since have been rebound to another row.
                    // notifyDataSetChanged then rebinds every row so each check mark matches
                    // Languages again.
                    Languages.share().checked(Languages.share().get(holder.getLayoutPosition()));
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return Languages.share().size();
        }
    }

    static class LanguageViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView checked;

        LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.language_title);
            checked = itemView.findViewById(R.id.language_checked);
        }
    }
}
