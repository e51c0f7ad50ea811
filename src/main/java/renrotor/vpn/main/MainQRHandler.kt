/*
 * Offers three ways to add a profile from one dialog: scanning a QR code with the camera, reading
 * the clipboard, or manual entry through ProfileManager. The scan and clipboard paths both end by
 * passing text to ImportManager.processLink. Both result launchers are registered while the object
 * is constructed, because the activity result API requires registration before the activity is
 * started. When camera access is granted, the permission launcher's callback goes on to start the
 * scan.
 */
package renrotor.vpn.main

import android.Manifest
import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import renrotor.vpn.R
import renrotor.vpn.profile.ImportManager
import renrotor.vpn.profile.ProfileManager

/**
 * Handles QR scan and import-from-clipboard for MainActivity
 */
class MainQRHandler(
    private val activity: AppCompatActivity,
    private val importManager: ImportManager,
    private val profileManager: ProfileManager
) {
    
    /**
     * A result with null contents, such as a cancelled scan, imports nothing.
     */
    private val qrLauncher = activity.registerForActivityResult(ScanContract()) { result ->
        result.contents?.let { importManager.processLink(it) }
    }
    
    private val permissionLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            startQrScan()
        } else {
            Toast.makeText(activity, "Camera permission is required for QR scan", Toast.LENGTH_SHORT).show()
        }
    }
    
    // Show add profile dialog with different import methods
    fun showAddProfileDialog() {
        val options = arrayOf(
            activity.getString(R.string.scanQr),
            activity.getString(R.string.importClipboard),
            activity.getString(R.string.manualEntry)
        )

        MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.addProfile))
            .setItems(options) { _, which ->
                when (which) {
                    // These indices follow the order of the options array, so reordering those
                    // strings needs the same change here.
                    0 -> checkCameraPermissionAndScan()  // Scan QR Code
                    1 -> importFromClipboard()           // Import from Clipboard
                    2 -> profileManager.launchNewProfile()  // Manual Entry
                }
            }
            .show()
    }
    
    // Check camera permission before starting QR scan
    private fun checkCameraPermissionAndScan() {
        // Scans at once when camera access is already held; otherwise the permission launcher's
        // callback decides whether scanning starts.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startQrScan()
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }
    
    // Start QR code scanning
    private fun startQrScan() {
        val options = ScanOptions()
        options.setDesiredBarcodeFormats(ScanOptions.QR_CODE)
        options.setPrompt("Scan a QR Code")
        // Lets the scanner screen follow device rotation rather than staying in a fixed
        // orientation.
        options.setOrientationLocked(false)
        qrLauncher.launch(options)
    }
    
    // Import configuration from clipboard
    private fun importFromClipboard() {
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        // Only the first clip item is read, trimmed of whitespace; no clip, no items, or a first
        // item without text all become an empty string and are reported as an empty clipboard.
        val text = clipboard.primaryClip?.let { 
            if (it.itemCount > 0) it.getItemAt(0).text?.toString()?.trim() ?: "" else ""
        } ?: ""
        
        if (text.isNotEmpty()) {
            importManager.processLink(text)
        } else {
            Toast.makeText(activity, "Clipboard is empty", Toast.LENGTH_SHORT).show()
        }
    }
}
