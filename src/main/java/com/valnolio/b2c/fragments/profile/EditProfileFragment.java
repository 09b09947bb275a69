/*
 * Lets the signed-in user edit name, date of birth, state, gender and photo, then sends the
 * changes to the server. onCreateView fills the form from the user held by ApplicationHelper. The
 * camera and gallery buttons start activities whose results come back through onActivityResult,
 * which shows the picture and keeps its string form in image_data. Saving builds a fresh User from
 * the form and runs UpdateUserTask, which posts it as an UpdateUser call and, on success, stores
 * the returned user and refreshes the profile screen. The nested date picker is a static class and
 * reaches the form only through the static edtDOB field.
 */
package com.valnolio.b2c.fragments.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.b2c.ProfileActivity;
import com.valnolio.b2c.R;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Common;
import com.pridarix.common.models.User;
import com.pridarix.common.utils.ApplicationUtil;
import com.pridarix.common.utils.HttpInvoker;
import com.pridarix.common.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Calendar;

public class EditProfileFragment extends Fragment implements HelperInterface, View.OnClickListener {

    private EditText edtName;
    private Button btnSave;
    private TextView txtEditDob;
    private Spinner spinnerState;
    private RadioButton rdbMale;
    private RadioButton rdbFemale;
    private ImageView imgUser;
    private Button btnGallery;
    private Button btnCamera;
    /**
     * Request codes passed to startActivityForResult. onActivityResult tells a gallery pick (0)
     * from a camera shot (100) by these values, so the two must stay different.
     */
    private int RESULT_LOAD_IMAGE = 0;
    private int CAMERA_REQUEST = 100;
    /**
     * String form of the last picked or captured picture. It is null until one is chosen, and only
     * then is a photo sent on save; each new pick replaces it.
     */
    private String image_data = null;

    /**
     * Static so the static DatePickerFragment can write the chosen date into it; it points at the
     * field of the most recently created view.
     */
    private static EditText edtDOB;

    public static Fragment newInstance() {
        return new EditProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        edtName = (EditText) view.findViewById(R.id.edt_name);
        edtDOB = (EditText) view.findViewById(R.id.edt_dob);
        btnSave = (Button) view.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        spinnerState = (Spinner) view.findViewById(R.id.spinner_state);
        rdbMale = (RadioButton) view.findViewById(R.id.rdb_male);
        rdbFemale = (RadioButton) view.findViewById(R.id.rdb_female);

        txtEditDob = (TextView) view.findViewById(R.id.txt_edit_dob);
        txtEditDob.setOnClickListener(this);
        imgUser = (ImageView) view.findViewById(R.id.img_user);
        btnGallery = (Button) view.findViewById(R.id.btn_gallery);
        btnGallery.setOnClickListener(this);
        btnCamera = (Button) view.findViewById(R.id.btn_camera);
        btnCamera.setOnClickListener(this);

        // The form is filled only when ApplicationHelper holds a user; otherwise every field keeps
        // its layout default.
        if (getHelper().getUser() != null) {
            User user = getHelper().getUser();

            if (user.getUserName() != null)
                edtName.setText(user.getUserName());
            if (user.getDob() != null)
                edtDOB.setText(user.getDob());
            if (user.getJobProfile() != null) {
                String state = user.getJobProfile();
                // The job profile value is treated as a state name and turned into a spinner
                // position by ApplicationUtil.
                spinnerState.setSelection(ApplicationUtil.getStatePosition(state, getActivity()));
            }
            // Only the codes M and F check a button. Any other stored value leaves both unchecked,
            // and a later save then sends an empty gender.
            if (user.getGender() != null) {
                if (user.getGender().equals("M")) {
                    rdbMale.setChecked(true);
                } else if (user.getGender().equals("F")) {
                    rdbFemale.setChecked(true);
                }
            }

            // A blank photo address skips Picasso, so the layout's own image stays; otherwise the
            // placeholder shows until the download finishes.
            if (user.getPhoto() != null && user.getPhoto().trim().length() > 0) {
                Picasso.with(getActivity()).load(user.getPhoto()).placeholder(R.drawable.img_testy_smiley_black).into(imgUser);
            }
        }
        return view;
    }

    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                ApplicationUtil.hideView(getActivity());
                updateUser();
                break;
            case R.id.txt_edit_dob:
                // A new picker is created on each tap, and its result reaches the form through
                // edtDOB.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
                break;
            case R.id.btn_camera:
                showCamera();
                break;
            case R.id.btn_gallery:
                showGallery();
                break;
        }
    }

    /**
     * Reads the form into a new User rather than the stored one. Only these fields are sent, plus
     * the user id set in the task and an optional photo.
     */
    private void updateUser() {
        String name = edtName.getText().toString();
        String dob = edtDOB.getText().toString();

        String gender = "";
        String state = "";

        // Position 0 counts as no state chosen and sends an empty string; any later position sends
        // the item text.
        if (spinnerState.getSelectedItemPosition() > 0) {
            state = (String) spinnerState.getSelectedItem();
        }

        if (rdbMale.isChecked()) {
            gender = "M";
        } else if (rdbFemale.isChecked()) {
            gender = "F";
        }

        // Only the name is required. An empty name marks the field with an error and no request
        // starts, while an empty date of birth is sent as it is.
        if (!TextUtils.isEmpty(name)) {
            User user = new User();
            user.setUserName(name);
            user.setDob(dob);
            user.setJobProfile(state);
            user.setGender(gender);

            // The photo is added only after a picture was picked in this fragment; otherwise that
            // field stays unset on the new User.
            if (image_data != null && image_data.trim().length() > 0) {
                user.setPhotoData(image_data);
            }

            new UpdateUserTask(user).execute();

        } else {
            edtName.setError("Please enter valid name");
            edtName.requestFocus();
        }
    }

    private void showCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    private void showGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code decides the source, and results for any other code are ignored.
        if (requestCode == RESULT_LOAD_IMAGE) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // No cursor, or no row, leaves the photo as it is.
                if (cursor == null || !cursor.moveToFirst()) {
                    if (cursor != null)
                        cursor.close();
                    return;
                }

                // The DATA column holds the picture's file path, which is decoded straight from
                // disk into a Bitmap.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                generateImageInfo(bitmap);
            }
        } else if (requestCode == CAMERA_REQUEST) {
            if (data != null) {
                // When no output location is given, the camera app returns the picture as a small
                // Bitmap in the data extra. A missing extra or a null bitmap leaves the photo
                // unchanged.
                if (data.hasExtra("data")) {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    if (photo != null) {
                        generateImageInfo(photo);
                    }
                }
            }
        }
    }

    /**
     * Shows the bitmap at once and keeps its string form for the next save, so the preview and
     * what is sent come from the same bitmap.
     */
    private void generateImageInfo(Bitmap bitmap) {
        imgUser.setImageBitmap(bitmap);
        image_data = ApplicationUtil.getStringFromBitmap(bitmap);
    }

    /**
     * Runs the save off the main thread. A new task is created on each save, carrying the User
     * built from the form.
     */
    class UpdateUserTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        private User user;

        public UpdateUserTask(User user) {
            this.user = user;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and not cancelable, so the user cannot dismiss it;
            // onPostExecute closes it.
            progressDialog = ProgressDialog.show(getActivity(), "", "Updating user...", true, false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Gson gson = new Gson();
            // The form carries no id, so it is copied from the current helper user before the
            // object is serialized. This read of the helper user happens on the background thread.
            user.setUserId(getHelper().getUser().getUserId());
            String object = gson.toJson(user);

            Common common_input = new Common();
            common_input.setApiName("UpdateUser");
            common_input.setObject(object);

            HttpInvoker httpInvoker = new HttpInvoker();

            try {
                // Any non-null reply counts as success and replaces user with the parsed reply;
                // the server's verdict is checked later through its status. An IOException or a
                // null reply returns false.
                Common common = httpInvoker.loadFromNetwork(common_input);
                if (common != null) {
                    user = gson.fromJson(common.getResponse(), User.class);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Nothing is shown once the fragment is detached: its window is gone with the activity.
            if (getActivity() == null)
                return;
            progressDialog.cancel();

            // Two paths show the same error message: a failed call, or a reply whose status is not
            // user_updated.
            if (result) {
                if (user != null && user.getStatus() != null && user.getStatus().equals("user_updated")) {
                    // The user returned by the server, not the one built from the form, is stored
                    // here, together with the logged-in flag.
                    PreferenceUtil.setLogin(true);
                    PreferenceUtil.setUser(user);
                    Toast.makeText(getActivity(), "Profile Updated", Toast.LENGTH_SHORT).show();

                    // Only inside ProfileActivity is the profile screen refreshed before going
                    // back. The lookup uses the tag fragment_profile, so the profile fragment must
                    // have been added under that tag.
                    if(getActivity() instanceof ProfileActivity){
                        ProfileFragment profileFragment = (ProfileFragment) getActivity().getSupportFragmentManager().findFragmentByTag("fragment_profile");
                        profileFragment.updateView();
                        ((ProfileActivity)getActivity()).onBack();
                    }

                } else {
                    Toast.makeText(getActivity(), "Error in updating user", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Error in updating user", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so January is 0 here; onDateSet adds one back.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The month is shown one-based, e.g. day 5, month index 2 and year Y become 5/3/Y.
         * ProfileFragment splits this text on the slash in the same day, month, year order.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date as day/month/year in the date of birth field
            edtDOB.setText(day + "/" + (month + 1) + "/" + year);
        }
    }
}
