// Stand-in for the Baidu voice recognition SDK's dialog listener: the recognized texts arrive in the
// Bundle under "results_recognition" (an ArrayList<String>, best first).
package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

public interface DialogRecognitionListener {

	void onResults(Bundle results);
}
