/*
 * Binds an electric lock to the vehicle whose id arrives in the launch intent, using either a
 * typed lock number or one passed in after a scan. BindPresenter checks the lock's bind status and
 * reports through showMessage, which fills searchStateText. The confirm button uses that text to
 * choose between checking again and binding. showSuccess closes the screen.
 */
package com.zx.yiqianyiwlpt.ui.mine.cars.lock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.bind.BindPresenter;
import com.zx.yiqianyiwlpt.bind.BindView;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

public class BoundLockActivity extends MvpActivity implements OnClickListener, BindView {

  private EditText lockNumInput;

  private TextView lockNumText;

  private TextView lockNumTitleText;

  private TextView searchStateText;

  private TextView confirmText;

  private String vehicleId;

  /**
   * True when the lock number came from a scan. The number is then shown read-only in lockNumText
   * instead of being typed into lockNumInput.
   */
  private boolean fromScan;

  private String electricLockNum;

  private void addLockNumWatcher(final EditText editText) {
    final TextWatcher textWatcher = new TextWatcher() {
      // Set while this callback starts a check, so a nested text change during that time returns
      // without starting a second one.
      private boolean isUpdating = false;
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only the lock number field reacts. The switch ignores any other EditText this watcher
        // might be attached to.
        switch (editText.getId()) {
          case R.id.lockNumET:
            if (isUpdating) {
              return;
            } else {
              isUpdating = true;
            }
            String lockNum = s.toString();
            // Checks start once the text has more than 3 characters. Example: "123" starts
            // nothing, while "1234" and each later edit start a non-confirm status check.
            if (lockNum.length() > 3) {
              ((BindPresenter) presenter).checkBindStatus(lockNum, vehicleId, false);
            }
            isUpdating = false;
            break;
        }
      }
    };

    editText.addTextChangedListener(textWatcher);
  }

  private void initViews() {
    lockNumInput = (EditText) findViewById(R.id.lockNumET);

    lockNumText = (TextView) findViewById(R.id.lockNumTV);

    lockNumTitleText = (TextView) findViewById(R.id.lockNumTitleTV);

    searchStateText = (TextView) findViewById(R.id.searchStateTV);

    confirmText = (TextView) findViewById(R.id.boundConfirmTV);
    confirmText.setOnClickListener(this);

    // In manual mode the watcher drives the checks as the user types. In scan mode the scanned
    // number is checked at once, since no typing will follow.
    if (!fromScan) {
      lockNumInput.setVisibility(View.VISIBLE);
      addLockNumWatcher(lockNumInput);

      lockNumText.setVisibility(View.GONE);
    } else {
      lockNumInput.setVisibility(View.GONE);

      lockNumText.setVisibility(View.VISIBLE);
      lockNumText.setText(electricLockNum);
      ((BindPresenter) presenter).checkBindStatus(electricLockNum, vehicleId, false);

    }
  }

  @Override
  public void showSuccess() {
    finish();
  }

  @Override
  public void showMessage(String message) {
    searchStateText.setText(message);
  }


  @Override
  protected BasePresenter createPresenter() {
    return this.newPresenter();
  }

  protected BindPresenter newPresenter() {
    return new BindPresenter(this, this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.leftLL:
        this.finish();
        break;
      case R.id.boundConfirmTV:
        String searchState = searchStateText.getText().toString().trim();
        // The scanned number is read from lockNumText by default. In manual mode it is replaced by
        // the typed input.
        String lockNum = lockNumText.getText().toString().trim();
        if (!fromScan) {
          lockNum = lockNumInput.getText().toString().trim();
        }

        if (StringUtil.isBlank(lockNum)) {
          AppUtil.showToastRes(R.string.electric_lock_num_hint);
          return;
        }

        // An empty status text means no check result has been shown yet. In that case a check runs
        // with the confirm flag true instead of binding.
        if (StringUtil.isBlank(searchState)) {
          ((BindPresenter) presenter).checkBindStatus(lockNum, vehicleId, true);
          return;
        }

        ((BindPresenter) presenter).bindVehicle(lockNum, vehicleId);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    this.setContentView(R.layout.activity_bound_lock);
    this.setupTitleBar(0, this, this.getString(R.string.electric_lock_title), "", null);

    // The window pans rather than resizes when the keyboard opens over the lock number field.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    final Bundle extras = this.getIntent().getExtras();
    // Without extras, vehicleId stays null and fromScan stays false, so the screen opens in manual
    // mode.
    if (extras != null) {
      vehicleId = extras.getString("vehicle_Id", "");

      fromScan = extras.getBoolean("scan_electric_lock_page", false);
      if (fromScan) {
        electricLockNum = extras.getString("electric_lock_num", "");
        // A scan that delivered a blank number closes the screen before initViews, so no view is
        // bound and no check starts.
        if (StringUtil.isBlank(electricLockNum)) {
          AppUtil.showToast(getString(R.string.no_scan_lock_num));
          finish();
          return;
        }
      }
    }
    this.initViews();
  }

}
