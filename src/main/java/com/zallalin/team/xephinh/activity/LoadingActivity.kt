/*
 * Shows a fullscreen start menu over a background picked at random from the asset images, and
 * sends its buttons to play, wallpaper, level choice, photo pick and a store search. The grid size
 * is kept in SessionManager: the level dialog maps a radio index 0 to 3 to a square grid of 3 to
 * 6, and the stored row count is read back to preselect a radio. When a photo comes back in
 * onActivityResult, it is turned into a file path and saved, then GamePlayActivity starts with
 * checkImage set. The interstitial is loaded once in onCreate, and showInterstitialAd displays it
 * only after that load has finished.
 */
package com.zallalin.team.xephinh.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.gun0912.tedpermission.TedPermission
import com.zallalin.team.xephinh.BaseActivity
import com.zallalin.team.xephinh.R
import com.zallalin.team.xephinh.data.ImageSources
import com.zallalin.team.xephinh.utils.AppIntent
import com.zallalin.team.xephinh.utils.SessionManager
import com.zallalin.team.xephinh.utils.Utils
import com.zallalin.team.xephinh.view.ButtonWithFont

import java.util.Random

class LoadingActivity : BaseActivity() {

    /**
     * Assigned near the end of onCreate, and read by showInterstitialAd from the click handlers.
     */
    lateinit var mInterstitialAd: InterstitialAd
    private var adView: AdView? = null
    var sessionManager: SessionManager? = null
    var randomGenerator: Random? = null
    /**
     * Labels whose positions 0 to 3 are the same indices that setDataRowCollum turns into grid
     * sizes 3 to 6.
     */
    private val listItems = arrayOf("3 x 3", "4 x 4", "5 x 5", "6 x 6")
    var selectedUri: Uri? = null
    var request: AdRequest?=null

    val options: RequestOptions = RequestOptions()
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .priority(Priority.LOW)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_loading)
        sessionManager = SessionManager(this)
        randomGenerator = Random()
        // nextInt gives a value in 0 until size, so any entry can be chosen; an empty imageSours
        // makes nextInt throw.
        val index = randomGenerator!!.nextInt(ImageSources.imageSours.size)
        val item = ImageSources.imageSours[index]
        val utils = Utils()
        // The chosen asset is decoded and wrapped as a drawable so it can serve as the menu
        // background.
        val bitmap = utils.getBitmapFromAsset(this, item)
        val drawable = BitmapDrawable(resources, bitmap)
        val lnView: LinearLayout = findViewById(R.id.lnView)
        lnView.setBackgroundDrawable(drawable)
        val aniMenu =
            AnimationUtils.loadAnimation(this, R.anim.bottom_to_top)
        val lnMenu: LinearLayout = findViewById(R.id.menu_layout)
        lnMenu.startAnimation(aniMenu)
        val btPlay: ButtonWithFont = findViewById(R.id.bt_play)
        btPlay.setOnClickListener {
            playBeep(AppIntent.NAME_CLICK)
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        val btExit: ButtonWithFont = findViewById(R.id.bt_exit)
        btExit.setOnClickListener {
            playBeep(AppIntent.NAME_CLICK)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://search?q=pub:Example+Publisher")
            startActivity(intent)
        }
        val btLevel: ButtonWithFont = findViewById(R.id.bt_level)
        btLevel.setOnClickListener {
            playBeep(AppIntent.NAME_CLICK)
            showLevelDialog()
            // The level dialog is shown first, so a loaded interstitial opens on top of it.
            showInterstitialAd()

        }

        val btSetWall: ButtonWithFont = findViewById(R.id.bt_setwall)
        btSetWall.setOnClickListener {
            playBeep(AppIntent.NAME_CLICK)
            val intent = Intent(this, WallPaperActivity::class.java)
            startActivity(intent)
            // The ad call comes after startActivity, so the ad only appears if one has already
            // loaded.
            showInterstitialAd()
        }
        val btCamera: ButtonWithFont = findViewById(R.id.bt_camera)
        btCamera.setOnClickListener {
            playBeep(AppIntent.NAME_CLICK)
            showImage()
            showInterstitialAd()
        }

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        // The request is tagged as child-directed and is kept in the request field.
        request = AdRequest.Builder().tagForChildDirectedTreatment(true).build()
        mInterstitialAd.loadAd(request)
    }

    /**
     * Asks for storage and camera permissions together; what follows a grant or a denial is
     * handled by ShowImagePermissionListener, which is given this activity.
     */
    fun showImage() {
        val permissionListener =
            ShowImagePermissionListener(this)
        TedPermission.with(this)
            .setPermissionListener(permissionListener)
            .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .check()
    }

    /** The photo picked through ShowImagePermissionListener is kept and played. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or one with no Uri does nothing; requestCode is not checked, so any
        // OK result that carries a Uri starts a game.
        if (resultCode == RESULT_OK && data?.data != null) {
            selectedUri = data.data
            // getRealFilePath can return null, and in that case setUri receives null.
            sessionManager!!.setUri(getRealFilePath(this, selectedUri!!))
            val intent = Intent(this, GamePlayActivity::class.java)
            intent.putExtra("checkImage", true)
            startActivity(intent)
        }
    }

    fun getRealFilePath(context: Context, uri: Uri): String? {
        val scheme = uri.scheme
        var data: String? = null
        if (scheme == null) {
            data = uri.path
        } else if (ContentResolver.SCHEME_FILE == scheme) {
            data = uri.path
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            val cursor = context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.ImageColumns.DATA),
                null,
                null,
                null
            )
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    // getColumnIndex returns -1 when the column is absent, and data then stays
                    // null.
                    if (index > -1) {
                        data = cursor.getString(index)
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close()
            }
        }
        return data
    }


    @SuppressLint("InflateParams")
    fun showLevelDialog() {
        // setup the alert builder
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_level, null)
        builder.setView(view)

        val alert = builder.create()
        alert.setCanceledOnTouchOutside(false)
        var level: Int
        // Turns the stored row count back into a radio index; for example 5 rows gives 2, which
        // checks rb3. A count outside 3 to 6 leaves no radio checked.
        level = sessionManager!!.getCountRow() - 3
        val rbGr = view.findViewById<RadioGroup>(R.id.rbgr)
        if (level == 0) {
            view.findViewById<RadioButton>(R.id.rb1).isChecked = true
        } else if (level == 1) {
            view.findViewById<RadioButton>(R.id.rb2).isChecked = true
        } else if (level == 2) {
            view.findViewById<RadioButton>(R.id.rb3).isChecked = true
        } else if (level == 3) {
            view.findViewById<RadioButton>(R.id.rb4).isChecked = true
        }
        rbGr.setOnCheckedChangeListener { group, checkedId ->
            playBeep(AppIntent.NAME_CLICK)
            // The result overwrites the captured local level, which is the value the OK handler
            // saves.
            level = doOnDifficultyLevelChanged(group, checkedId)
        }

        view.findViewById<Button>(R.id.bt_ok)!!.setOnClickListener {
            playBeep(AppIntent.NAME_CLICK)
            // Saves whatever level holds when OK is pressed. That is the value the listener last
            // set, or the preselected index if nothing was changed.
            setDataRowCollum(level)
            alert.dismiss()
        }
        view.findViewById<Button>(R.id.bt_cancel)!!.setOnClickListener {
            playBeep(AppIntent.NAME_CLICK)
            // Cancel closes the dialog without saving, so the stored grid size stays as it was.
            alert.dismiss()

        }
        alert.show()

    }

    /**
     * Reads group.checkedRadioButtonId instead of checkedRadioId; an id that matches none of rb1
     * to rb4 gives 0.
     */
    private fun doOnDifficultyLevelChanged(group: RadioGroup, checkedRadioId: Int): Int {
        var level = 0
        when (group.checkedRadioButtonId) {
            R.id.rb1 -> level = 0
            R.id.rb2 -> level = 1
            R.id.rb3 -> level = 2
            R.id.rb4 -> level = 3
        }
        return level
    }


    private fun showDialogCollumAndRow(i: Int) {
        var choice = 0
        val builder =
            android.app.AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.choose_an_item))
        // The second argument preselects row i, and which is the position in listItems, so it can
        // go straight to setDataRowCollum.
        builder.setSingleChoiceItems(listItems, i) { _, which ->
            choice = which
        }
        builder.setPositiveButton(resources.getString(R.string.ok)) { dialog, _ ->
            setDataRowCollum(choice)
            dialog.cancel()
        }
        builder.setNeutralButton(
            resources.getString(R.string.cancel),
            DialogCancelListener
        )
        val mAlert = builder.create()
        mAlert.show()

    }

    /**
     * Index n sets both rows and columns to n + 3 and shows a toast with that size; for example 2
     * sets a 5 x 5 grid. Any index outside 0 to 3 changes nothing.
     */
    fun setDataRowCollum(index: Int) {
        when (index) {
            0 -> {
                sessionManager!!.setColum(3)
                sessionManager!!.setRow(3)
                showToast("${resources.getString(R.string.choosed)} 3 ${resources.getString(R.string.row)} 3 ${resources.getString(R.string.collum)}")

            }
            1 -> {
                sessionManager!!.setColum(4)
                sessionManager!!.setRow(4)
                showToast("${resources.getString(R.string.choosed)} 4 ${resources.getString(R.string.row)} 4 ${resources.getString(R.string.collum)}")

            }
            2 -> {
                sessionManager!!.setColum(5)
                sessionManager!!.setRow(5)
                showToast("${resources.getString(R.string.choosed)} 5 ${resources.getString(R.string.row)} 5 ${resources.getString(R.string.collum)}")

            }
            3 -> {
                sessionManager!!.setColum(6)
                sessionManager!!.setRow(6)
                showToast("${resources.getString(R.string.choosed)} 6 ${resources.getString(R.string.row)} 6 ${resources.getString(R.string.collum)}")

            }
        }

    }

    /**
     * isLoaded stays false until the load from onCreate finishes, so a click made before then
     * shows no ad.
     */
    fun showInterstitialAd() {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }
    }
}
