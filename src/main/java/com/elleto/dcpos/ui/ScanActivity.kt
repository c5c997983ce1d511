/*
 * Scans a customer's payment code with the camera, or takes it typed in, and returns it to the
 * caller. Callers build the launch intent with newIntent(). onCreate fills the header from its
 * extras and requests camera permission if needed. startCamera() binds a preview and a frame
 * analyzer to the back camera. Each frame goes from analyze() to decode(), which reads the
 * luminance plane with ZXing on a single analysis thread. Camera results and manual entry both end
 * in deliver(), whose atomic flag makes the first code win and finish the activity. Back and
 * cancel finish with RESULT_CANCELED, and onDestroy unbinds the camera and stops the analysis
 * thread.
 */
package com.elleto.dcpos.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.elleto.dcpos.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.util.EnumMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 扫付款码：CameraX 预览 + ImageAnalysis 逐帧用 ZXing 解码（条形码 / 二维码），
 * 识别到第一个付款码即以 RESULT_OK 返回 extra "scan_result"；也可手动输入。返回键 / 取消 = RESULT_CANCELED。
 */
class ScanActivity : BaseActivity() {

    companion object {
        const val EXTRA_RESULT = "scan_result"
        private const val EXTRA_CHANNEL = "channel"
        private const val EXTRA_AMOUNT = "amount"
        private const val EXTRA_TABLE = "table"
        private const val EXTRA_ORDER_CODE = "order_code"
        /**
         * Request code matched in onRequestPermissionsResult to recognize the camera permission
         * reply.
         */
        private const val REQ_CAMERA = 7001

        /** channel：显示名（微信 / 支付宝）；table：桌名或「快餐自取」 */
        fun newIntent(ctx: Context, channel: String, amount: Double, table: String, orderCode: String): Intent =
            Intent(ctx, ScanActivity::class.java)
                .putExtra(EXTRA_CHANNEL, channel)
                .putExtra(EXTRA_AMOUNT, amount)
                .putExtra(EXTRA_TABLE, table)
                .putExtra(EXTRA_ORDER_CODE, orderCode)
    }

    /**
     * These views are bound in onCreate before any camera or status call uses them.
     */
    private lateinit var pv: PreviewView
    private lateinit var tvStatus: TextView
    private lateinit var btnTorch: TextView

    /**
     * Set once binding succeeds; toggleTorch refuses to act while it is null.
     */
    private var camera: Camera? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var analysisExecutor: ExecutorService? = null
    private var torchOn = false
    /** 只交付第一个有效码 */
    private val delivered = AtomicBoolean(false)

    /**
     * The reader is shared across frames but used only on the single-thread analysis executor, so
     * calls never overlap. TRY_HARDER trades speed for more decode attempts per frame.
     */
    private val reader = MultiFormatReader().apply {
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        hints[DecodeHintType.POSSIBLE_FORMATS] = listOf(
            BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.DATA_MATRIX,
        )
        hints[DecodeHintType.TRY_HARDER] = true
        setHints(hints)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        pv = findViewById(R.id.pv)
        tvStatus = findViewById(R.id.tvStatus)
        btnTorch = findViewById(R.id.btnTorch)

        val channel = intent.getStringExtra(EXTRA_CHANNEL).orEmpty()
        val amount = intent.getDoubleExtra(EXTRA_AMOUNT, 0.0)
        val table = intent.getStringExtra(EXTRA_TABLE).orEmpty()
        val code = intent.getStringExtra(EXTRA_ORDER_CODE).orEmpty()
        findViewById<TextView>(R.id.tvBrand).text = if (channel.isEmpty()) "扫码收款" else "${channel}收款"
        findViewById<TextView>(R.id.tvAmount).text = "¥" + money(amount)
        // Empty parts are dropped before joining: table "A3" with no code shows "A3", and with
        // code 1001 it shows "A3 · 单号 1001".
        findViewById<TextView>(R.id.tvTable).text = listOf(table, if (code.isEmpty()) "" else "单号 $code")
            .filter { it.isNotEmpty() }.joinToString(" · ")
        findViewById<TextView>(R.id.tvHint).text =
            "请顾客打开${channel.ifEmpty { "微信 / 支付宝" }}付款码，对准扫描框"

        findViewById<View>(R.id.btnBack).setOnClickListener { cancel() }
        findViewById<View>(R.id.btnManual).setOnClickListener { manualInput() }
        btnTorch.setOnClickListener { toggleTorch() }
        // The torch button stays hidden until the bound camera reports a flash unit.
        btnTorch.visibility = View.GONE
        // System back goes through cancel() so the caller always gets RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = cancel()
        })

        startCameraIfAllowed()
    }

    override fun onDestroy() {
        // Unbinding is wrapped so a failure there cannot stop the executor shutdown or
        // super.onDestroy().
        try { cameraProvider?.unbindAll() } catch (_: Exception) {}
        analysisExecutor?.shutdown()
        super.onDestroy()
    }

    // ---------- 相机 ----------

    private fun startCameraIfAllowed() {
        // Devices without any camera skip permission and binding; only manual entry remains.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            status("未检测到摄像头，请点「手动输入」录入付款码")
            return
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            status("需要相机权限才能扫码")
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQ_CAMERA)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQ_CAMERA) return
        // An empty grant array counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) startCamera()
        else status("未授权相机，可点「手动输入」录入付款码")
    }

    private fun startCamera() {
        status("正在打开相机…")
        // If the provider cannot even be requested, only the status changes and manual entry stays
        // available.
        val future = try {
            ProcessCameraProvider.getInstance(this)
        } catch (e: Exception) {
            status("相机不可用，请手动输入付款码"); return
        }
        future.addListener({
            // The provider loads asynchronously, so the activity may already be closing when this
            // runs; binding is skipped then.
            if (isFinishing || isDestroyed) return@addListener
            try {
                val provider = future.get()
                cameraProvider = provider
                val preview = Preview.Builder().build().also { it.setSurfaceProvider(pv.surfaceProvider) }
                // A single thread runs analyze() one frame at a time, which keeps the shared
                // reader from being used concurrently.
                val executor = Executors.newSingleThreadExecutor().also { analysisExecutor = it }
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                analysis.setAnalyzer(executor) { image -> analyze(image) }
                // Clears earlier bindings so a second startCamera(), for example after a
                // permission grant, does not bind twice.
                provider.unbindAll()
                // Bound to this activity's lifecycle, so the camera follows its start and stop.
                val cam = provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
                camera = cam
                btnTorch.visibility = if (cam.cameraInfo.hasFlashUnit()) View.VISIBLE else View.GONE
                status("正在识别付款码…")
            } catch (e: Exception) {
                status("相机不可用，请手动输入付款码")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /** 分析线程：取 Y 平面按灰度图解码 */
    private fun analyze(image: ImageProxy) {
        try {
            // Once a code has been accepted, later frames are closed without decoding.
            if (delivered.get()) return
            val text = decode(image)
            if (text.isNullOrEmpty()) return
            // deliver() updates the UI and finishes the activity, so it runs on the main thread.
            // Several frames may reach this point, but deliver()'s compare-and-set accepts only
            // one.
            runOnUiThread { deliver(text) }
        } finally {
            // Every frame is closed, including ones skipped or failing, because the analyzer gets
            // no new frame until the current one is closed.
            image.close()
        }
    }

    private fun decode(image: ImageProxy): String? {
        // Only the first plane is read, which is the Y luminance plane of a YUV frame, so decoding
        // works on grayscale.
        val plane = image.planes.firstOrNull() ?: return null
        val buf = plane.buffer
        val rowStride = plane.rowStride
        val w = image.width
        val h = image.height
        // The last row may be shorter than rowStride, so the array is sized to the full grid.
        val data = ByteArray(rowStride * h)
        buf.rewind()
        buf.get(data, 0, minOf(buf.remaining(), data.size))
        // The row width is given as rowStride and the crop as the real image size. For a 640×480
        // frame with stride 704, the array holds 704×480 bytes and the 640 visible columns are
        // decoded.
        val source = PlanarYUVLuminanceSource(data, rowStride, h, 0, 0, w, h, false)
        return try {
            // Surrounding whitespace is trimmed; an empty result is rejected by analyze().
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text?.trim()
        } catch (_: NotFoundException) {
            null
        } catch (_: Exception) {
            null
        } finally {
            // Resets the reader's state after each decodeWithState call, whether it succeeded or
            // failed.
            reader.reset()
        }
    }

    private fun toggleTorch() {
        val cam = camera ?: run { toast("相机未就绪"); return }
        // The flag flips before the request, so the button label follows the request rather than a
        // confirmed torch state.
        torchOn = !torchOn
        cam.cameraControl.enableTorch(torchOn)
        btnTorch.text = if (torchOn) "关闭手电" else "打开手电"
    }

    // ---------- 手动输入 / 返回 ----------

    private fun manualInput() {
        val et = EditText(this).apply {
            hint = "请输入顾客付款码数字"
            inputType = InputType.TYPE_CLASS_NUMBER
            setPadding(dp(18), dp(8), dp(18), dp(8))
        }
        val dlg = AlertDialog.Builder(this).setTitle("手动输入付款码").setView(et)
            .setPositiveButton("确定", null).setNegativeButton("取消", null).create()
        dlg.setOnShowListener {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Spaces are stripped anywhere in the input: "1234 5678" becomes "12345678".
                val code = et.text.toString().replace(" ", "").trim()
                if (code.isEmpty()) et.error = "请输入付款码" else { dlg.dismiss(); deliver(code) }
            }
        }
        dlg.show()
    }

    private fun deliver(code: String) {
        // Only the first caller, from camera or manual input, sets the result; later calls return
        // at once.
        if (!delivered.compareAndSet(false, true)) return
        status("已识别：$code")
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESULT, code))
        finish()
    }

    private fun cancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun status(msg: String) {
        tvStatus.text = msg
    }
}
