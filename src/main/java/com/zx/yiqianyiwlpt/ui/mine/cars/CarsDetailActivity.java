/*
 * Shows a registered vehicle read-only. The id taken from the intent extras is passed to the
 * presenter's loadCarById at the end of initViews, and the presenter fills the text fields, radio
 * buttons and reject-reason banner through the CarPhotoView setters. The three photos share one
 * index across titleViews, photoViews and the type numbers used in onClick: 0 is the driving
 * licence, 1 the headstock and 2 the space. showPhoto loads an image by that index, onPhotoLoaded
 * resets the matching title's colour, and showLoadingDialog gives the presenter's dialog a retry
 * that reloads the same id.
 */
package com.zx.yiqianyiwlpt.ui.mine.cars;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.modifycars.photo.CarPhotoPresenter;
import com.zx.yiqianyiwlpt.modifycars.photo.CarPhotoView;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;
import com.zx.yiqianyiwlpt.widget.image.SquareCenterImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆详情
 *
 */
public class CarsDetailActivity extends MvpActivity implements View.OnClickListener, CarPhotoView {
    private static final String TAG = CarsDetailActivity.class.getName();

    private TextView pageTipsView;
    private ImageView carInfoImage, carsLicenseImage, ownerInfoImage;
    private TextView carsNumTitleView, carsTypeTitleView, permanentAddressTitleView;
    private TextView provinceView,selectCarsTypeView, selectAddressView;
    private TextView detailAddressView;
    private TextView useRangeTitleView, loadWeightTitleView, tailboardTitleView, sideTitleView;
    private TextView selectUseRangeView, loadWeightView, innerSizeView;
    private RadioButton hasTailboardRadio, withoutTailboardRadio;
    private RadioButton hasSideRadio, withoutSideRadio;
    private TextView ownerNameTitleView, ownerPhoneTitleView, licenseNumTitleView;
    private TextView ownerNameView, ownerPhoneView;
    private TextView licenseNumView;
    /**
     * Photo title views, indexed by the type passed to onPhotoLoaded; the order of the adds in
     * initViews sets each index.
     */
    private List<TextView> titleViews = new ArrayList<TextView>();
    /**
     * Photo views in the same order as titleViews, indexed by the type passed to showPhoto.
     */
    private List<SquareCenterImageView> photoViews = new ArrayList<SquareCenterImageView>();
    private TextView licenseTitleView;
    private SquareCenterImageView licenseImage;
    private TextView headstockTitleView;
    private SquareCenterImageView headstockImage;
    private TextView spaceTitleView;
    private SquareCenterImageView spaceImage;
    private TextView innerSizeTitleView;
    /**
     * Read from the extras before initViews uses it; stays null when the intent carries no extras.
     */
    private String vehicleId;

    protected CarPhotoPresenter createPresenter() {
        return new CarPhotoPresenter(this, this);
    }

    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key is used exactly as spelled here, and a missing key gives an empty string.
            vehicleId = bundle.getString("vechicle_id", "");
        }
    }

    /**
     * Binds the views and fills the two photo lists, then sends the load request last, so every
     * view the presenter's callbacks write to is bound before the request goes out.
     */
    private void initViews() {
        pageTipsView = (TextView) findViewById(R.id.pageTipsTV);
        // Hidden until setRejectReason receives a non-blank reason.
        pageTipsView.setVisibility(View.GONE);

        carInfoImage = (ImageView) findViewById(R.id.carInfoIV);
        carsNumTitleView = (TextView) findViewById(R.id.carsNumTitleTV);
        provinceView = (TextView) findViewById(R.id.selectCarNumProvinceTV);
        carsTypeTitleView = (TextView) findViewById(R.id.carsTypeTitleTV);
        selectCarsTypeView = (TextView) findViewById(R.id.selectCarsTypeTV);
        permanentAddressTitleView= (TextView) findViewById(R.id.permanentAddressTitleTV);
        selectAddressView = (TextView) findViewById(R.id.selectAddressTV);
        detailAddressView = (TextView) findViewById(R.id.detailAddressTV);
        useRangeTitleView = (TextView) findViewById(R.id.carsUseRangeTitleTV);
        selectUseRangeView = (TextView) findViewById(R.id.selectCarsUseRangeTV);
        loadWeightTitleView = (TextView) findViewById(R.id.carsLoadWeightTitleTV);
        loadWeightView = (TextView) findViewById(R.id.loadWeightTV);
        innerSizeTitleView = (TextView) findViewById(R.id.carsInnerSizeTitleTV);
        innerSizeView = (TextView) findViewById(R.id.carsInnerSizeTV);
        tailboardTitleView = (TextView) findViewById(R.id.carsTailboardTitleTV);
        hasTailboardRadio = (RadioButton) findViewById(R.id.hasTailboardRB);
        withoutTailboardRadio = (RadioButton) findViewById(R.id.withoutTailboardRB);
        sideTitleView = (TextView) findViewById(R.id.carsSideTitleTV);
        hasSideRadio = (RadioButton) findViewById(R.id.hasSideRB);
        withoutSideRadio = (RadioButton) findViewById(R.id.withoutSideRB);

        carsLicenseImage = (ImageView) findViewById(R.id.carsLicenseIV);
        licenseTitleView = (TextView) findViewById(R.id.drivingLicenseTitleTV);
        licenseImage = (SquareCenterImageView) findViewById(R.id.drivingLicenseIV);
        headstockTitleView = (TextView) findViewById(R.id.carHeadstockPhotoTitleTV);
        headstockImage = (SquareCenterImageView) findViewById(R.id.carHeadstockPhotoIV);
        spaceTitleView = (TextView) findViewById(R.id.carSpacePhotoTitleTV);
        spaceImage = (SquareCenterImageView) findViewById(R.id.carSpacePhotoIV);

        // The order of these adds gives the indexes 0 licence, 1 headstock and 2 space, and
        // onClick passes the same numbers.
        titleViews.add(licenseTitleView);
        titleViews.add(headstockTitleView);
        titleViews.add(spaceTitleView);

        photoViews.add(licenseImage);
        photoViews.add(headstockImage);
        photoViews.add(spaceImage);

        // The three photos are the only views made clickable here.
        licenseImage.setOnClickListener(this);
        headstockImage.setOnClickListener(this);
        spaceImage.setOnClickListener(this);

        ownerInfoImage = (ImageView) findViewById(R.id.carOwnerInfoIV);
        ownerNameTitleView = (TextView) findViewById(R.id.carOwnerNameTitleTV);
        ownerPhoneTitleView = (TextView) findViewById(R.id.carOwnerPhoneTitleTV);
        licenseNumTitleView = (TextView) findViewById(R.id.drivingLicenseNumTitleTV);
        ownerNameView = (TextView) findViewById(R.id.carOwnerNameTV);
        ownerPhoneView= (TextView) findViewById(R.id.carOwnerPhoneTV);
        licenseNumView= (TextView) findViewById(R.id.drivingLicenseNumTV);

        ((CarPhotoPresenter) presenter).loadCarById(vehicleId);
    }

    @Override
    public void setRejectReason(String rejectReason) {
        // A blank reason hides the banner again, so a reload without a reason clears a reason
        // shown earlier.
        if (!StringUtil.isBlank(rejectReason)) {
            pageTipsView.setVisibility(View.VISIBLE);
            pageTipsView.setText(rejectReason);
        } else {
            pageTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPlateNumber(String plateNumber) {
        // The whole plate number goes into the view bound to selectCarNumProvinceTV.
        provinceView.setText(plateNumber);
    }

    @Override
    public void setVehicleTypeModel(String vehicleTypeModel) {
        selectCarsTypeView.setText(vehicleTypeModel);
    }

    @Override
    public void setLocation(String location) {
        selectAddressView.setText(location);
    }

    @Override
    public void setDetailAddress(String detailAddress) {
        detailAddressView.setText(detailAddress);
    }

    @Override
    public void setUseRange(String useRangeStr) {
        selectUseRangeView.setText(useRangeStr);
    }

    @Override
    public void setWeight(String weightStr) {
        loadWeightView.setText(weightStr);
    }

    @Override
    public void setSize(String size) {
        // Here the size arrives as one ready-made string, while the add screen receives three
        // separate values.
        innerSizeView.setText(size);
    }

    @Override
    public void setTailChecked(boolean checked) {
        hasTailboardRadio.setChecked(checked);
    }

    /**
     * Each radio button of a pair has its own setter, so whether one or both are checked follows
     * the presenter's calls.
     */
    @Override
    public void setTailUnchecked(boolean checked) {
        withoutTailboardRadio.setChecked(checked);
    }

    @Override
    public void setSideDoorChecked(boolean checked) {
        hasSideRadio.setChecked(checked);
    }

    @Override
    public void setSideDoorUnchecked(boolean checked) {
        withoutSideRadio.setChecked(checked);
    }

    @Override
    public void setOwnerName(String ownerName) {
        ownerNameView.setText(ownerName);
    }

    @Override
    public void setIdCode(String idCode) {
        licenseNumView.setText(idCode);
    }

    @Override
    public void setOwnerBill(String ownerBill) {
        ownerPhoneView.setText(ownerBill);
    }

    @Override
    public void showLoadingDialog(final LayoutDialog dialog) {
        // The retry view is looked up inside the dialog's content. Its click closes the loading
        // dialog through dismissLoading(false) and then requests the same vehicle again.
        View view = dialog.getContentView();
        ImageView detailIV = (ImageView) view.findViewById(R.id.detailIV);
        detailIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CarPhotoPresenter) presenter).dismissLoading(false);
                ((CarPhotoPresenter) presenter).loadCarById(vehicleId);
            }
        });
    }

    public void resetTextColor(TextView view){
        view.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
    }

    @Override
    public void onPhotoLoaded(int type) {
        // List.get throws IndexOutOfBoundsException for a type outside 0 to 2.
        resetTextColor(titleViews.get(type));
    }

    @Override
    public void showPhoto(int type,String url) {
        // A blank URL leaves the current image in place. fit() makes Picasso scale the image to
        // the target view's measured size.
        if (!StringUtil.isBlank(url)) {
            Picasso.with(this).load(url).fit().into(photoViews.get(type));
        }
    }

    @Override
    public void onClick(View v) {
        // The second argument of each onPhotoClick must match the index of the clicked view in
        // photoViews and titleViews.
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.carHeadstockPhotoIV:
                ((CarPhotoPresenter) presenter).onPhotoClick(headstockImage,1);
                break;
            case R.id.carSpacePhotoIV:
                ((CarPhotoPresenter) presenter).onPhotoClick(spaceImage, 2);
                break;
            case R.id.drivingLicenseIV:
                ((CarPhotoPresenter) presenter).onPhotoClick(licenseImage, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_detail_cars);
        setupTitleBar(0, this, getString(R.string.detail_cars_title), "", null);
        // readIntentExtras must run first because initViews sends vehicleId to the presenter.
        readIntentExtras();
        initViews();
    }
}
