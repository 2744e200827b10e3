/*
 * Stand-in for the Baidu voice recognition SDK
 * (com.baidu.voicerecognition.android.ui.DialogRecognitionListener): receives the candidates heard
 * by the voice dialog, under "results_recognition".
 */
package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

public interface DialogRecognitionListener {

	void onResults(Bundle results);
}
