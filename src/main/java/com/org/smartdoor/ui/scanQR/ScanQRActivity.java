package com.org.smartdoor.ui.scanQR;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫一扫：用相机识别二维码，结果以 "SCAN_RESULT" 返回给 MainActivity。
 */
public class ScanQRActivity extends CaptureActivity {
}
