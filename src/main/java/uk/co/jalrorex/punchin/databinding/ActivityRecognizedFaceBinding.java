/*
 * Holds direct references to the views of the activity_recognized_face layout, whose root must be
 * a ScrollView. inflate builds the view tree and passes its root to bind, which looks up each
 * required child by id, takes layoutRoot from the root itself, and hands everything to the private
 * constructor. A missing child ends bind with an exception, so every returned binding has all
 * twelve public fields set. getRoot and layoutRoot both give the same ScrollView.
 */
package uk.co.jalrorex.punchin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.jalrorex.punchin.R;

public final class ActivityRecognizedFaceBinding implements ViewBinding {
    /**
     * Kept as ScrollView so getRoot can return that narrower type without a cast at the call site.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final RadioButton aToECb;

    @NonNull
    public final RadioButton fToLCb;

    @NonNull
    public final CircleImageView imgFace;

    /**
     * Not looked up by id; bind fills it with the root view cast to ScrollView.
     */
    @NonNull
    public final ScrollView layoutRoot;

    @NonNull
    public final RadioButton mToSCb;

    @NonNull
    public final CardView manualEntryCV;

    @NonNull
    public final TextView notMe;

    @NonNull
    public final CardView profileCV;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RadioButton tTozCb;

    @NonNull
    public final TextView txtName;

    @NonNull
    public final TextView txtTime;

    /**
     * Reached only through bind, which supplies arguments in field order and passes the same
     * object for rootView and layoutRoot.
     */
    private ActivityRecognizedFaceBinding(@NonNull ScrollView rootView, @NonNull RadioButton aToECb,
                                          @NonNull RadioButton fToLCb, @NonNull CircleImageView imgFace,
                                          @NonNull ScrollView layoutRoot, @NonNull RadioButton mToSCb,
                                          @NonNull CardView manualEntryCV, @NonNull TextView notMe,
                                          @NonNull CardView profileCV, @NonNull RecyclerView recyclerView,
                                          @NonNull RadioButton tTozCb, @NonNull TextView txtName,
                                          @NonNull TextView txtTime) {
        this.rootView = rootView;
        this.aToECb = aToECb;
        this.fToLCb = fToLCb;
        this.imgFace = imgFace;
        this.layoutRoot = layoutRoot;
        this.mToSCb = mToSCb;
        this.manualEntryCV = manualEntryCV;
        this.notMe = notMe;
        this.profileCV = profileCV;
        this.recyclerView = recyclerView;
        this.tTozCb = tTozCb;
        this.txtName = txtName;
        this.txtTime = txtTime;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Without a parent the root gets no container layout parameters and is attached nowhere.
     */
    @NonNull
    public static ActivityRecognizedFaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRecognizedFaceBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated ScrollView, not the parent, is returned;
        // attaching is done below instead.
        View root = inflater.inflate(R.layout.activity_recognized_face, parent, false);
        // A true attachToParent requires a non-null parent; otherwise addView is called on null
        // and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRecognizedFaceBinding bind(@NonNull View rootView) {
        // Assigned before every lookup, so after an early exit it holds the id that failed.
        int id;
        missingId: {
            id = R.id.aToECb;
            // The generic result is cast on assignment; a view of another class under this id
            // throws ClassCastException rather than being reported as missing.
            RadioButton aToECb = ViewBindings.findChildViewById(rootView, id);
            if (aToECb == null) {
                break missingId;
            }

            id = R.id.fToLCb;
            RadioButton fToLCb = ViewBindings.findChildViewById(rootView, id);
            if (fToLCb == null) {
                break missingId;
            }

            id = R.id.imgFace;
            CircleImageView imgFace = ViewBindings.findChildViewById(rootView, id);
            if (imgFace == null) {
                break missingId;
            }

            // No lookup or null check here; a root of another class throws ClassCastException at
            // this point, after the first three lookups have passed and before the rest run.
            ScrollView layoutRoot = (ScrollView) rootView;

            id = R.id.mToSCb;
            RadioButton mToSCb = ViewBindings.findChildViewById(rootView, id);
            if (mToSCb == null) {
                break missingId;
            }

            id = R.id.manualEntryCV;
            CardView manualEntryCV = ViewBindings.findChildViewById(rootView, id);
            if (manualEntryCV == null) {
                break missingId;
            }

            id = R.id.notMe;
            TextView notMe = ViewBindings.findChildViewById(rootView, id);
            if (notMe == null) {
                break missingId;
            }

            id = R.id.profileCV;
            CardView profileCV = ViewBindings.findChildViewById(rootView, id);
            if (profileCV == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tTozCb;
            RadioButton tTozCb = ViewBindings.findChildViewById(rootView, id);
            if (tTozCb == null) {
                break missingId;
            }

            id = R.id.txtName;
            TextView txtName = ViewBindings.findChildViewById(rootView, id);
            if (txtName == null) {
                break missingId;
            }

            id = R.id.txtTime;
            TextView txtTime = ViewBindings.findChildViewById(rootView, id);
            if (txtTime == null) {
                break missingId;
            }

            // Repeats the cast on the same object, so rootView and layoutRoot end up identical.
            return new ActivityRecognizedFaceBinding((ScrollView) rootView, aToECb, fToLCb, imgFace,
                    layoutRoot, mToSCb, manualEntryCV, notMe, profileCV, recyclerView, tTozCb, txtName,
                    txtTime);
        }
        // The failure is reported as NullPointerException with the resource name, such as
        // "uk.co.jalrorex.punchin:id/txtTime".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
