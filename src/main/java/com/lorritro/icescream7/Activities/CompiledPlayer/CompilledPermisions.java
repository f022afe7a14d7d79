/*
 * Sits between the intro and the player. onCreate loads the compiled project through
 * Core.projectController, opens CompiledPlayer, and finishes itself. askPermisions requests write
 * access to external storage through Dexter: once granted it takes the same path to the player.
 * When denied it shows an error dialog whose confirm button dismisses the dialog and asks again,
 * repeating until the permission is granted.
 */
package com.lorritro.icescream7.Activities.CompiledPlayer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class CompilledPermisions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compilled_permisions);

        openCompiledPlayer();
    }

    private void askPermisions(final Context context){
        Dexter.withContext(context)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                        openCompiledPlayer();
                    }
                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                                dialog
                                .setTitleText("Ops!")
                                .setContentText("We can't write external storage")
                                .setConfirmText("Try again")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        dialog.dismissWithAnimation();
                                        askPermisions(context);
                                    }
                                })
                        .show();
                    }
                    // The request is continued straight away, without showing any rationale to the
                    // user.
                    @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Loading must happen before CompiledPlayer starts, because its onCreate ends the process when
     * the loaded project name is empty.
     */
    public void openCompiledPlayer(){
        Core.projectController.LoadCompiled();

        Intent intent = new Intent(this, CompiledPlayer.class);
        startActivity(intent);
        finish();
    }
}
