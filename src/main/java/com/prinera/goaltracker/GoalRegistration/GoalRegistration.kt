/*
 * An Android screen where the user records a savings goal: a picture, a title, a description, a
 * type, an amount and a date, which are saved as one row through DatabaseHelper.insertNote before
 * GoalListScreen opens. The picture comes from the camera or the gallery, and both paths first
 * pass a storage permission check. The choice is stored in userChoosenTask so the same action can
 * run again once onRequestPermissionsResult reports a grant. The camera path writes to a temp file
 * whose path is kept in capturePath, and onActivityResult copies it into imagePath only when the
 * capture returns RESULT_OK. initWidgets must run before any listener is attached, because every
 * listener dereferences the view fields with !!.
 */
package com.prinera.goaltracker.GoalRegistration

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.squareup.picasso.Picasso
import com.prinera.goaltracker.GoalList.GoalListScreen
import com.prinera.goaltracker.R
import com.prinera.goaltracker.SqliteDatabase.DatabaseHelper

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class GoalRegistration : AppCompatActivity() {

    private var imgBack: ImageView? = null
    private var lblGoalRegister: TextView? = null
    private var imgViewGoal: CircleImageView? = null
    private var lblUploadImage: TextView? = null
    private var txtGoalsTitle: EditText? = null
    private var txtGoalsDescription: EditText? = null
    private var txtGoalsAmount: EditText? = null
    private var txtGoalsType: EditText? = null
    private var radio: RadioButton? = null
    private var checkbox: CheckBox? = null
    private var lblStartAmount: EditText? = null
    private var lblEndAmount: EditText? = null
    private var lblStartDateTitle: TextView? = null
    private var lblEndDateTitle: TextView? = null
    private var btnCancel: Button? = null
    private var btnGoalRegister: Button? = null
    private var db: DatabaseHelper? = null
    /**
     * Set by cameraIntent before the camera launches and by a successful gallery pick, so reading
     * it before either of those happens throws UninitializedPropertyAccessException.
     */
    private lateinit var fileUri: Uri
    var bitmapImage: ByteArray? = null

    internal var myCalendar = Calendar.getInstance()
    /**
     * Stays empty until a gallery pick or camera capture succeeds, and this value, not the image
     * parameter, is what storeDataLocally writes.
     */
    var imagePath: String = ""
    /**
     * Filled by createImageFile before the camera starts, and moved into imagePath only when the
     * capture result is RESULT_OK.
     */
    private var capturePath: String = ""

    private val DATABASE_VERSION = 1
    private val DATABASE_NAME = "goals_db"

    /**
     * These request codes route callbacks; REQUEST_CAMERA is used both as the camera permission
     * request code and as the camera activity result code.
     */
    val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123
    val SELECT_FILE = 100
    val REQUEST_CAMERA = 101
    /**
     * Holds the chosen menu label so that a delayed permission grant can relaunch the same camera
     * or gallery action.
     */
    var userChoosenTask: String = ""
    var date: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.hide()
        setContentView(R.layout.activity_goalregistration)
        // Must come before the listeners below, which dereference the widget fields with !!.
        initWidgets()

        imgBack!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        imgViewGoal!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectGoalImage()
            }
        })

        lblUploadImage!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectGoalImage()
            }
        })

        // Today's date as dd/MM/yyyy, stored as the goal's start date
        Calendar.getInstance().also { today->
            StringBuilder().apply {
                // Only the month is zero-padded; for day 5 and Calendar.MONTH 2 the text begins
                // "5/03/", while day 5 in month index 10 gives "5/11/".
                if(((today.get(Calendar.MONTH) + 1)) < 10){
                    append(today.get(Calendar.DATE))
                    append("/")
                    append("0" + (today.get(Calendar.MONTH) + 1))
                    append("/")
                    append(today.get(Calendar.YEAR))
                }
                else {
                    append(today.get(Calendar.DATE))
                    append("/")
                    append(today.get(Calendar.MONTH) + 1)
                    append("/")
                    append(today.get(Calendar.YEAR))
                }
            }.also { dateChoosen->
                btnGoalRegister!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (checkValidations())
                        {
                            // The text from lblStartAmount, which is chosen with the date picker,
                            // is passed in the end-date position, and the saved amount, remaining
                            // amount and progress all start as "0".
                            storeDataLocally(imagePath, txtGoalsTitle?.text.toString(), txtGoalsDescription?.text.toString(), txtGoalsType?.text.toString(), txtGoalsAmount?.text.toString(), dateChoosen.toString(), lblStartAmount?.text.toString(), "0","0","0")
                            // This assigns the activity's own intent property rather than a local
                            // variable.
                            intent = Intent(this@GoalRegistration, GoalListScreen::class.java)
                            intent.putExtra("fromslider", "false")
                            startActivity(intent)
                        }
                    }
                })
            }
        }

        // The goal type is picked from displayDialog instead of being typed freely.
        txtGoalsType!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                displayDialog()
            }
        })

        btnCancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // Despite its name, this field holds a dd/MM/yyyy date that is filled by the picker.
        lblStartAmount!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openDatePickerDialog(lblStartAmount!!)
            }
        })

        lblStartAmount!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openDatePickerDialog(lblStartAmount!!)
            }
        })
    }

    private fun storeDataLocally(image: String, title: String, description: String, type: String, amount: String, startdate: String, enddate: String, savedamt: String, remainingamt: String, goalprogress: String){
        // If db were null, the trailing !! would throw NullPointerException; when db is set, the
        // insert's return value is discarded.
        db?.insertNote(imagePath, title, description, type, amount, startdate, enddate, savedamt, remainingamt, goalprogress)!!
    }

    /**
     * The picker opens at myCalendar, which is captured when the activity is created and is never
     * updated afterward, so it does not remember the last date picked.
     */
    private fun openDatePickerDialog(lblEdittext: EditText) {
        val date = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                // monthOfYear is zero-based; with year Y, picking monthOfYear 2 and dayOfMonth 5
                // writes "5/03/Y", matching the format built in onCreate.
                if ((monthOfYear + 1) < 10){
                    lblEdittext.setText("" + dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year)
                }
                else {
                    lblEdittext.setText("" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year)
                }
            }
        }

        DatePickerDialog(
            this@GoalRegistration, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH)
        )
            .show()
    }

    fun selectGoalImage() {
        val items = arrayOf<CharSequence>(getString(R.string.str_takephoto), getString(R.string.str_gallery), getString(R.string.str_cancel))
        val builder = AlertDialog.Builder(this@GoalRegistration)
        builder.setTitle(getString(R.string.str_selectimage))
        // checkPermission runs for every item, Cancel included, so choosing Cancel can still raise
        // the storage permission request.
        builder.setItems(items) { dialog, item ->
            val result = checkPermission()
            // Items are matched by their localized label text, which is also what userChoosenTask
            // stores.
            if (items[item] == getString(R.string.str_takephoto)) {
                userChoosenTask = getString(R.string.str_takephoto)
                if (result)
                    cameraIntent()
            } else if (items[item] == getString(R.string.str_gallery)) {
                userChoosenTask = getString(R.string.str_gallery)
                if (result)
                    galleryIntent()
            } else if (items[item] == getString(R.string.str_cancel)) {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * The camera needs two grants in turn: storage, checked by selectGoalImage, and camera,
     * checked here. After a camera grant, onRequestPermissionsResult calls this method again,
     * which creates a fresh temp file and overwrites capturePath.
     */
    private fun cameraIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            // The authority must match the FileProvider declared in the manifest, or getUriForFile
            // throws IllegalArgumentException. createImageFile sets capturePath here; imagePath
            // takes it only when the capture succeeds.
            fileUri = FileProvider.getUriForFile(applicationContext, applicationContext.packageName + ".provider", createImageFile())

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
            // If no app can handle ACTION_IMAGE_CAPTURE, nothing is launched and no message is
            // shown, although the temp file has already been created.
            if (takePictureIntent.resolveActivity(packageManager) != null) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
                }
                else {
                    startActivityForResult(takePictureIntent, REQUEST_CAMERA)
                }
            }
        }
        catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // A name looks like IMG_yyyyMMdd_HHmmss_ followed by random digits that createTempFile
        // adds, then .jpg, so two captures in the same second still get distinct files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "IMG_" + timeStamp + "_"

        // This is the app-specific pictures directory; if it is null, File.createTempFile falls
        // back to the system temp directory.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val file = File.createTempFile(imageFileName, ".jpg", storageDir)
        capturePath = file.absolutePath
        return file
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE, REQUEST_CAMERA -> {
                // An empty grantResults array, which is what a cancelled request returns, and a
                // denial are both ignored, so the chosen action simply does not run.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask == getString(R.string.str_takephoto))
                        cameraIntent()
                    else if (userChoosenTask == getString(R.string.str_gallery))
                        galleryIntent()
                }
            }
        }
    }

    private fun galleryIntent() {
        // ACTION_PICK on the external images collection returns a content URI, which
        // onSelectFromGalleryResult resolves to a file path.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        startActivityForResult(Intent.createChooser(intent, getString(R.string.str_selectimage)), SELECT_FILE)
    }

    fun checkPermission(): Boolean {
        // Below API 23, permissions are granted at install time, so the method falls through and
        // returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            if ((ContextCompat.checkSelfPermission(this@GoalRegistration, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    val builder = AlertDialog.Builder(this@GoalRegistration)
                    builder.setCancelable(true)
                    builder.setTitle("Permission necessary")
                    builder.setMessage("External storage permission is necessary")
                    // The request starts only from the positive button, so cancelling this
                    // rationale dialog leaves the chosen action pending with no retry.
                    builder.setPositiveButton(android.R.string.yes, object : DialogInterface.OnClickListener {
                        public override fun onClick(dialog: DialogInterface, which: Int) {
                            ActivityCompat.requestPermissions(this@GoalRegistration, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
                        }
                    })
                    val alert = builder.create()
                    alert.show()
                }
                else {
                    ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
                }
                // Returns false while the request is pending, and the caller then waits for
                // onRequestPermissionsResult instead of launching anything.
                return false
            }
        }
        return true
    }

    private fun checkValidations(): Boolean{
        // Checks run in a fixed order and stop at the first failure, so only one error is shown
        // per tap, and the image check comes first.
        if (imgViewGoal?.drawable == null) {
            Toast.makeText(this@GoalRegistration, getString(R.string.str_selectimage), Toast.LENGTH_SHORT).show()
            return false
        }
        else if (txtGoalsTitle?.text.toString() == ""){
            txtGoalsTitle?.error = getString(R.string.error_goalname)
            return false
        }
        else if (txtGoalsDescription?.text.toString() == ""){
            txtGoalsDescription?.error = getString(R.string.error_goaldesc)
            return false
        }
        else if (txtGoalsType?.text.toString() == ""){
            txtGoalsType?.error = getString(R.string.error_goaltype)
            return false
        }
        else if (txtGoalsAmount?.text.toString() == ""){
            txtGoalsAmount?.error = getString(R.string.error_goalamount)
            return false
        }
        else if (lblStartAmount?.text.toString() == ""){
            lblStartAmount?.error = getString(R.string.str_chooseDate)
            return false
        }
        return true
    }

    fun displayDialog()
    {
        val items = arrayOf<CharSequence>(getString(R.string.str_shortterm), getString(R.string.str_longterm))
        val builder = android.app.AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.str_GoalType))
        // The -1 means no item starts checked; both branches write the tapped label, so "item"
        // only selects which text appears.
        builder.setSingleChoiceItems(items, -1) { dialog, item ->
            if (item == 0) {
                txtGoalsType?.setText(items[item])
            } else {
                txtGoalsType?.setText(items[item])
            }
            dialog.dismiss()
        }
        builder.create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any non-OK result, such as the user backing out, leaves imagePath and the preview as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data)
            } else if (requestCode == REQUEST_CAMERA) {
                // The camera writes its result to the EXTRA_OUTPUT file, so the returned intent is
                // not used. The image is read back from capturePath instead.
                onCaptureImageResult(data)
            }
        }
    }

    private fun onSelectFromGalleryResult(data: Intent?) {
        if (data != null) {
            val uri = data.data

            val filePath = arrayOf(MediaStore.Images.Media.DATA)
            // Asks the provider for the MediaStore DATA column, which holds a file path; a null
            // URI or a null cursor makes the !! throw.
            val c = contentResolver.query(uri!!, filePath, null, null, null)!!
            val columnIndex = c.getColumnIndex(filePath[0])
            // A provider without the DATA column, or an empty cursor, gives no path: the pick is
            // ignored like a cancelled one.
            val picturePath = if (c.moveToFirst() && columnIndex >= 0) c.getString(columnIndex) else null
            c.close()
            if (picturePath == null) return

            // The file is decoded at full resolution directly into the circular preview.
            imgViewGoal?.setImageBitmap(BitmapFactory.decodeFile(picturePath))

            imagePath = picturePath
            fileUri = uri
        }
    }

    private fun onCaptureImageResult(data: Intent?) {
        val options = BitmapFactory.Options()
        options.inSampleSize = 8

        // imagePath is taken from capturePath only here, after the camera reports success, so a
        // cancelled capture never replaces an earlier picture.
        imagePath = capturePath
        Log.e("ImagePath: ", imagePath)
        val imgFile = File(imagePath)
        // Picasso loads the file asynchronously into the preview, so the drawable that
        // checkValidations tests may appear slightly after this call returns.
        Picasso.get()
            .load(imgFile)
            .into(imgViewGoal)
    }

    private fun initWidgets() {
        imgBack = findViewById<View>(R.id.imgBack) as ImageView
        lblGoalRegister = findViewById<View>(R.id.lblGoalRegister) as TextView
        imgViewGoal = findViewById<View>(R.id.imgViewGoal) as CircleImageView
        lblUploadImage = findViewById<View>(R.id.lblUploadImage) as TextView

        //Add Goal Specific
        txtGoalsTitle = findViewById<View>(R.id.txtGoalTitle) as EditText
        txtGoalsDescription = findViewById<View>(R.id.txtGoalDescription) as EditText
        txtGoalsType = findViewById<View>(R.id.txtGoalType) as EditText
        txtGoalsAmount = findViewById<View>(R.id.txtGoalAmount) as EditText
        lblEndDateTitle = findViewById<View>(R.id.lblEndAmount) as TextView

        //Add Goal Dates Setting
        lblStartAmount = findViewById<View>(R.id.lblStartAmount) as EditText
        lblEndAmount = findViewById<View>(R.id.lblEndAmount) as EditText

        //Button
        btnCancel = findViewById<View>(R.id.btnCancel) as Button
        // The register button is bound to the view with id btnUpdateAmount.
        btnGoalRegister = findViewById<View>(R.id.btnUpdateAmount) as Button

        // The helper is opened with the fixed name "goals_db" and version 1, which DatabaseHelper
        // receives as its name and version parameters.
        db = DatabaseHelper(this,
                DATABASE_NAME,
                null,
                DATABASE_VERSION)
    }
}
