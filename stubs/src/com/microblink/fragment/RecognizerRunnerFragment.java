// Stand-in for com.microblink.fragment.RecognizerRunnerFragment of the BlinkID SDK (outside code no registry
// serves): hosts a RecognizerRunnerView that the activity's ScanningOverlay sets up, and runs it with the
// fragment's lifecycle.
package com.microblink.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.microblink.fragment.overlay.ScanningOverlay;
import com.microblink.view.recognition.RecognizerRunnerView;

public class RecognizerRunnerFragment extends Fragment {

    /** The activity that hosts the fragment supplies the overlay. */
    public interface ScanningOverlayBinder {
        ScanningOverlay getScanningOverlay();
    }

    private RecognizerRunnerView mRecognizerRunnerView;

    /** null until the fragment's view is created. */
    public RecognizerRunnerView getRecognizerRunnerView() {
        return mRecognizerRunnerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecognizerRunnerView = new RecognizerRunnerView(requireContext());
        ((ScanningOverlayBinder) requireActivity()).getScanningOverlay().onRecognizerRunnerViewCreated(mRecognizerRunnerView);
        mRecognizerRunnerView.create();
        return mRecognizerRunnerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mRecognizerRunnerView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRecognizerRunnerView.resume();
    }

    @Override
    public void onPause() {
        mRecognizerRunnerView.pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mRecognizerRunnerView.stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mRecognizerRunnerView.destroy();
        super.onDestroyView();
    }
}
