/*
 * Checks the new-goal form opened from the list's add button. It covers picking a picture from the
 * gallery or the camera, refusing a form without a title, and saving a filled form. A content
 * provider registered under the media store's authority answers the gallery lookups. The camera's
 * part is played by writing a picture to the file the form hands out and then reporting success.
 */
package com.prinera.goaltracker.GoalRegistration

import android.Manifest
import android.app.Activity
import android.app.AlertDialog as PlatformAlertDialog
import android.app.DatePickerDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prinera.goaltracker.GoalList.GoalListScreen
import com.prinera.goaltracker.R
import com.prinera.goaltracker.SqliteDatabase.DatabaseHelper

import java.io.File
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GoalRegistrationTest {

    /** The gallery's media store: answers image 7's file path, and no path column for others. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * Image 8 gets a cursor with only a display-name column, while image 7 gets one row with
         * its path in the DATA column.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            if (uri.lastPathSegment != "7") MatrixCursor(arrayOf(MediaStore.Images.Media.DISPLAY_NAME))
            else MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf("/sdcard/DCIM/car.jpg")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Clicking the list's floating button starts the form, which is then built from that intent.
     */
    private fun openForm(): GoalRegistration {
        val list = Robolectric.buildActivity(GoalListScreen::class.java).setup().get()
        list.findViewById<FloatingActionButton>(R.id.fab).performClick()
        return Robolectric.buildActivity(GoalRegistration::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }

    /** Opens the image chooser and picks its item: 0 takes a photo, 1 opens the gallery. */
    private fun chooseImage(form: GoalRegistration, item: Int) {
        form.findViewById<View>(R.id.imgViewGoal).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, item.toLong())
    }

    private fun rows() = DatabaseHelper(RuntimeEnvironment.getApplication(), "goals_db", null, 1).allNotes

    @Test
    fun filledFormWithAGalleryImageSavesTheGoalAndOpensTheList() {
        // Granted before the form opens, so choosing the gallery is expected to start the pick
        // right away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        val form = openForm()
        // Image 8 comes first, then 7; the later pick, whose path can be read, must be the one
        // that gets saved.
        for (image in listOf("8", "7")) {
            chooseImage(form, 1)
            val pick = shadowOf(form).nextStartedActivityForResult
            // The pick arrives wrapped in a chooser, with ACTION_PICK as its inner intent.
            assertEquals(Intent.ACTION_PICK, pick.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
            shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/$image")))
        }

        val save = form.findViewById<Button>(R.id.btnUpdateAmount)
        save.performClick()
        // An empty title puts error_goalname on the title field and writes nothing.
        assertEquals(form.getString(R.string.error_goalname), form.findViewById<EditText>(R.id.txtGoalTitle).error)
        assertTrue(rows().isEmpty())

        form.findViewById<EditText>(R.id.txtGoalTitle).setText("New Car")
        form.findViewById<EditText>(R.id.txtGoalDescription).setText("A small one")
        form.findViewById<EditText>(R.id.txtGoalType).performClick()
        (ShadowDialog.getLatestDialog() as PlatformAlertDialog).listView.performItemClick(null, 1, 1)
        form.findViewById<EditText>(R.id.txtGoalAmount).setText("12000")
        form.findViewById<EditText>(R.id.lblStartAmount).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from 0, so 5 is June; the date is stored as "15/06/2030" in the
        // end date column.
        picker.updateDate(2030, 5, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        save.performClick()

        val goal = rows().single()
        // The new goal starts with saved, remaining and progress all "0", and saving it opens the
        // list screen.
        assertEquals(listOf("/sdcard/DCIM/car.jpg", "New Car", "A small one", "12000", "15/06/2030", "0", "0", "0"),
            listOf(goal.profileImage, goal.goalName, goal.goalDescription, goal.goalAmount, goal.goalEndDate, goal.goalsavedamt, goal.goalremainingamt, goal.goalprogress))
        assertEquals(GoalListScreen::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)
    }

    @Test
    fun takePhotoAsksForTheCameraThenWritesThroughTheFileProviderAndShowsThePicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the form find a camera to start.
        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(camera, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Camera" }
        })
        val form = openForm()
        chooseImage(form, 0)
        // Choosing the photo item asks for the camera permission first; the capture starts only
        // once the granted result is delivered.
        assertEquals(Manifest.permission.CAMERA, shadowOf(form).lastRequestedPermission.requestedPermissions.single())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        form.onRequestPermissionsResult(shadowOf(form).lastRequestedPermission.requestCode, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val capture = shadowOf(form).nextStartedActivityForResult
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output Uri comes from the app's FileProvider. Its last segment names a file in the
        // external pictures directory, which then gets a 4×4 PNG, as a camera would write.
        assertEquals("com.prinera.goaltracker.provider", output.authority)
        File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!).outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Android creates the manifest's providers at start, Robolectric on first use: Picasso needs its one.
        form.contentResolver.acquireContentProviderClient("com.prinera.goaltracker.com.squareup.picasso")
        // RESULT_OK with no data makes the form load the file it handed out into imgViewGoal
        // through Picasso.
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val image = form.findViewById<ImageView>(R.id.imgViewGoal)
        // Picasso decodes on its own threads and hands the picture back to the main looper.
        for (i in 0 until 50) {
            if (image.drawable != null) break
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        }
        assertNotNull(image.drawable)

        // A second photo, cancelled, keeps the first one.
        chooseImage(form, 0)
        // RESULT_CANCELED leaves imagePath pointing at the first photo's file.
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(output.lastPathSegment, File(form.imagePath).name)
    }
}
