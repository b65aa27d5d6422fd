/*
 * Holds direct references to the views of the activity_setting layout, whose root must be a
 * LinearLayout. inflate builds the tree and passes its root to bind; bind runs seventeen id
 * lookups in a fixed order, takes layoutRoot from the root itself, and gives all nineteen values
 * to the private constructor. The first lookup that finds nothing stops bind with an exception
 * naming that id, so a returned binding never holds a null field. Several resource ids are
 * snake_case while the fields are camelCase: R.id.site_refresh_img fills siteRefreshImg, for
 * example.
 */
package uk.co.jalrorex.punchin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.jalrorex.punchin.R;
import uk.co.jalrorex.punchin.customview.SwitchPunch;

public final class ActivitySettingBinding implements ViewBinding {
    /**
     * Narrowed to LinearLayout so getRoot can return that type; layoutRoot refers to the same
     * object.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatSeekBar accuracySb;

    @NonNull
    public final TextView accuracyTv;

    @NonNull
    public final AppCompatImageButton btnBack;

    @NonNull
    public final Button btnConfig;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final TextView changePassCode;

    @NonNull
    public final EditText editTimeOut;

    /**
     * Both switch fields are the app's SwitchPunch class, so the layout must declare that class
     * under enableLockView and enableManualLocation or bind fails at assignment.
     */
    @NonNull
    public final SwitchPunch enableLockView;

    @NonNull
    public final SwitchPunch enableManualLocation;

    /**
     * The only public field not found by id; bind sets it to the root itself.
     */
    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final LinearLayout projectLayout;

    @NonNull
    public final Spinner projectSp;

    @NonNull
    public final TextView recognitionValueTv;

    @NonNull
    public final LinearLayout siteLayout;

    @NonNull
    public final ImageView siteRefreshImg;

    @NonNull
    public final Spinner siteSp;

    /**
     * Typed as AppCompatSeekBar, the same class as accuracySb, so the view under
     * state_range_bar_lay must be a seek bar of that class.
     */
    @NonNull
    public final AppCompatSeekBar stateRangeBarLay;

    @NonNull
    public final TextView txtTitle;

    /**
     * Reached only through bind, which supplies all nineteen arguments in field order with the
     * same object in the rootView and layoutRoot positions.
     */
    private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull AppCompatSeekBar accuracySb,
                                   @NonNull TextView accuracyTv, @NonNull AppCompatImageButton btnBack,
                                   @NonNull Button btnConfig, @NonNull Button btnSave,
                                   @NonNull TextView changePassCode, @NonNull EditText editTimeOut,
                                   @NonNull SwitchPunch enableLockView, @NonNull SwitchPunch enableManualLocation,
                                   @NonNull LinearLayout layoutRoot, @NonNull LinearLayout projectLayout,
                                   @NonNull Spinner projectSp, @NonNull TextView recognitionValueTv,
                                   @NonNull LinearLayout siteLayout, @NonNull ImageView siteRefreshImg,
                                   @NonNull Spinner siteSp, @NonNull AppCompatSeekBar stateRangeBarLay,
                                   @NonNull TextView txtTitle) {
        this.rootView = rootView;
        this.accuracySb = accuracySb;
        this.accuracyTv = accuracyTv;
        this.btnBack = btnBack;
        this.btnConfig = btnConfig;
        this.btnSave = btnSave;
        this.changePassCode = changePassCode;
        this.editTimeOut = editTimeOut;
        this.enableLockView = enableLockView;
        this.enableManualLocation = enableManualLocation;
        this.layoutRoot = layoutRoot;
        this.projectLayout = projectLayout;
        this.projectSp = projectSp;
        this.recognitionValueTv = recognitionValueTv;
        this.siteLayout = siteLayout;
        this.siteRefreshImg = siteRefreshImg;
        this.siteSp = siteSp;
        this.stateRangeBarLay = stateRangeBarLay;
        this.txtTitle = txtTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent the root receives no container layout parameters and is attached nowhere.
     */
    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated LinearLayout itself is returned, not the
        // parent; a given parent still provides layout parameters, and attaching is done below.
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        // Calling with attachToParent true and a null parent makes addView run on null and throw
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View rootView) {
        // Set before each lookup, so once the block is left early it still holds the id that was
        // missing.
        int id;
        // Lookups follow the written order and stop at the first miss; if both project_sp and
        // txtTitle were absent, only project_sp would be reported.
        missingId: {
            id = R.id.accuracy_sb;
            // The generic result is cast to AppCompatSeekBar on assignment; a view of another
            // class under this id throws ClassCastException rather than taking the missing-view
            // path.
            AppCompatSeekBar accuracySb = ViewBindings.findChildViewById(rootView, id);
            if (accuracySb == null) {
                break missingId;
            }

            id = R.id.accuracy_tv;
            TextView accuracyTv = ViewBindings.findChildViewById(rootView, id);
            if (accuracyTv == null) {
                break missingId;
            }

            id = R.id.btnBack;
            AppCompatImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnConfig;
            Button btnConfig = ViewBindings.findChildViewById(rootView, id);
            if (btnConfig == null) {
                break missingId;
            }

            id = R.id.btnSave;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.changePassCode;
            TextView changePassCode = ViewBindings.findChildViewById(rootView, id);
            if (changePassCode == null) {
                break missingId;
            }

            id = R.id.editTimeOut;
            EditText editTimeOut = ViewBindings.findChildViewById(rootView, id);
            if (editTimeOut == null) {
                break missingId;
            }

            id = R.id.enableLockView;
            SwitchPunch enableLockView = ViewBindings.findChildViewById(rootView, id);
            if (enableLockView == null) {
                break missingId;
            }

            id = R.id.enableManualLocation;
            SwitchPunch enableManualLocation = ViewBindings.findChildViewById(rootView, id);
            if (enableManualLocation == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, after the first
            // nine lookups have passed and before the remaining eight run.
            LinearLayout layoutRoot = (LinearLayout) rootView;

            id = R.id.project_layout;
            LinearLayout projectLayout = ViewBindings.findChildViewById(rootView, id);
            if (projectLayout == null) {
                break missingId;
            }

            id = R.id.project_sp;
            Spinner projectSp = ViewBindings.findChildViewById(rootView, id);
            if (projectSp == null) {
                break missingId;
            }

            id = R.id.recognition_value_tv;
            TextView recognitionValueTv = ViewBindings.findChildViewById(rootView, id);
            if (recognitionValueTv == null) {
                break missingId;
            }

            id = R.id.site_layout;
            LinearLayout siteLayout = ViewBindings.findChildViewById(rootView, id);
            if (siteLayout == null) {
                break missingId;
            }

            id = R.id.site_refresh_img;
            ImageView siteRefreshImg = ViewBindings.findChildViewById(rootView, id);
            if (siteRefreshImg == null) {
                break missingId;
            }

            id = R.id.site_sp;
            Spinner siteSp = ViewBindings.findChildViewById(rootView, id);
            if (siteSp == null) {
                break missingId;
            }

            // Like every lookup above, this one needs both presence and the declared class: a
            // missing view takes the labelled exit, while a wrong class throws at assignment.
            id = R.id.state_range_bar_lay;
            AppCompatSeekBar stateRangeBarLay = ViewBindings.findChildViewById(rootView, id);
            if (stateRangeBarLay == null) {
                break missingId;
            }

            id = R.id.txtTitle;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            // The root is cast again for the rootView argument, giving the same object as
            // layoutRoot.
            return new ActivitySettingBinding((LinearLayout) rootView, accuracySb, accuracyTv,
                    btnBack, btnConfig, btnSave, changePassCode, editTimeOut, enableLockView,
                    enableManualLocation, layoutRoot, projectLayout, projectSp, recognitionValueTv,
                    siteLayout, siteRefreshImg, siteSp, stateRangeBarLay, txtTitle);
        }
        // The exception names the full resource, such as "uk.co.jalrorex.punchin:id/project_sp".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
