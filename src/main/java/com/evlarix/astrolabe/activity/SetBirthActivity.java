/*
 * Shows and edits a Person's birth date and birth time, then hands the edited Person back to the
 * caller as the "person" result extra. onCreate takes the Person from the launching intent, or
 * starts an empty one, fills the labels, wires the listeners and asks the server whether editing
 * is allowed. Until that reply sets canEdit, taps on the date and time labels do nothing. The
 * picker callbacks write straight into the shared person and refresh the labels. The age toggle
 * sends its own request as soon as it changes, apart from the save result.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.calendar.SolarDate;
import com.evlarix.astrolabe.entity.BirthData;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.ShowAgeBody;
import com.evlarix.astrolabe.entity.TokenEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.buddies.TokenManager;
import com.evlarix.astrolabe.view.BirthDatePickerDialog;
import com.evlarix.astrolabe.view.TimePickerDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 个人信息-设置生日时间
 */

public class SetBirthActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_birth_date)
    TextView tvBirth;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.age_layout)
    LinearLayout ageLayout;
    @BindView(R.id.age_toggle)
    ToggleButton ageToggle;
    /**
     * Shared by both pickers and returned by returnResult; onCreate guarantees it is non-null
     * before any listener runs.
     */
    private Person person;
    /**
     * Starts false, so a failed or still-pending checkBirthday request leaves both pickers closed.
     */
    private boolean canEdit;

    private void loadBirthInfo() {
        new ServiceHolder().getService().checkBirthday().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onFailure(ApiException e) {
                dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                showProgress();
            }

            @Override
            public void onSuccess(JsonObject response) {
                dismissProgressDialog();
                if (SetBirthActivity.this.isFinishing()||response==null) {
                    return;
                }

                // A non-empty "msg" is shown above the form; an empty one hides the info line.
                if (!TextUtils.isEmpty(response.get("msg").getAsString())) {
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText(response.get("msg").getAsString());
                } else {
                    tvInfo.setVisibility(View.GONE);
                }
                // Only the exact string "1" enables editing; any other status, such as "0", keeps
                // it off.
                canEdit = "1".equals(response.get("status").getAsString());
            }
        });
    }

    /**
     * Always returns RESULT_OK with the current person, whether or not anything was changed.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("person", person);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sends the show-age flag only after TokenManager delivers a non-null token; the token itself
     * is not put into the request. If the token callback reports an exception, nothing is sent.
     */
    private void submitShowAge(final boolean showAge){
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(TokenEntity tokenEntity) {
                if(isFinishing()||tokenEntity==null){
                    return;
                }
                // true is sent as 1 and false as 0.
                new ServiceHolder().getService().updateShowAge(new ShowAgeBody(showAge ? 1 : 0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        dismissProgressDialog();
                        if (isFinishing()||response==null) {
                            return;
                        }
                        showToast(response.get("msg").getAsString());
                    }
                });


            }

            @Override
            public void onException(com.evlarix.astrolabe.api.ApiException apiException) {

            }
        });

    }

    private void showBirthPicker() {
        // The picker is given the current person so it can open on the stored date.
        BirthDatePickerDialog picker = new BirthDatePickerDialog(this, person);
        picker.show(false, new BirthDatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(BirthData birth) {
                SolarDate date = birth.getSolarBirthday();
                // Only dates strictly after today are rejected, so today is accepted. A null solar
                // date also passes through.
                if (date != null && date.isAfter(SolarDate.today())) {
                    showToast("日期不能大于今天哦~");
                    return;
                }
                if (person != null) {
                    person.setBirthData(birth);
                    tvBirth.setText(person.formatDate());
                    refreshBirthViews();
                }
            }
        });
    }

    private void showTimePicker() {
        // The dialog starts at the hour and minute already stored on person.
        TimePickerDialog timeDialog = new TimePickerDialog(this, person.getHour(), person.getMinute());
        timeDialog.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute, String timeText) {
                person.setTime(hour, minute);
                tvTime.setText(person.formatTime());
                refreshBirthViews();
            }
        });
    }

    private void refreshBirthViews() {
        if (person.isSetBirthday()) {
            tvBirth.setText(person.getBirthDate().formatDate());
        }
        // The time label is refreshed here only when both hour and minute are above zero, so 8:00
        // or 0:30 is skipped. The time picker callback sets the label itself before calling this,
        // so a picked 8:00 still shows.
        if (person.getHour() > 0 && person.getMinute() > 0) {
            tvTime.setText(person.formatTime());
        }
    }

    private void bindListeners() {
        tvBirth.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String birth = tvBirth.getText().toString().trim();
                String time = tvTime.getText().toString().trim();
                // Saving needs at least one of the two labels to be non-empty; either one alone is
                // enough.
                if (TextUtils.isEmpty(birth) && TextUtils.isEmpty(time)) {
                    showToast("请设置生日或时辰");
                    return;
                }
                returnResult();
            }
        });
        // Visibility is decided once, at setup, from isNetworkReady().
        ageLayout.setVisibility(isNetworkReady()? View.VISIBLE:View.GONE);
        // Every change of the toggle sends a request immediately, including changes the user
        // reverts.
        ageToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                submitShowAge(isChecked);
            }
        });
        // Finishing without setResult gives the caller Android's default canceled result, so edits
        // are dropped.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Blocks both pickers until loadBirthInfo has received status "1".
        if(!canEdit){
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_birth_date) {
            showBirthPicker();
        } else if (id == R.id.tv_time) {
            showTimePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_birth);
        ButterKnife.bind(this);
        // A missing extra gives null, which is replaced by an empty Person so later code can call
        // person without null checks.
        person = (Person) getIntent().getSerializableExtra("person");
        if (person == null) {
            person = new Person();
        }
        // The labels are filled before the listeners are attached. The server check runs last and
        // only affects canEdit and the info line.
        refreshBirthViews();
        bindListeners();
        loadBirthInfo();
    }

}
