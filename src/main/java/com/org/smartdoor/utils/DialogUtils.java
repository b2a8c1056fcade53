/*
 * Keeps one app-wide queue of AlertDialogs and shows them one at a time. A dialog is shown only
 * while isShow is false. This object then becomes the dialog's dismiss listener, replacing any
 * listener the caller set, and each dismissal clears the flag and shows the next queued dialog.
 * addDialog only queues, so showDialog or addDialogAndShow must be called to start the chain.
 */
package com.org.smartdoor.utils;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Field;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 弹窗管理类
 */

public class DialogUtils implements DialogInterface.OnDismissListener {

    /**
     * Created lazily by share and kept for the life of the process.
     */
    private static DialogUtils instance;
    private Queue<AlertDialog> queue;
    /**
     * True from the moment a queued dialog is shown until it is dismissed. It is volatile so the
     * value written in onDismiss is read fresh by the other methods.
     */
    private volatile boolean isShow;

    private DialogUtils(){
        queue = new ConcurrentLinkedQueue<>();
        isShow = false;
    }

    /**
     * 获取实例
     * @return
     */
    public static synchronized DialogUtils share(){
        if (instance == null){
            instance = new DialogUtils();
        }
        return instance;
    }

    /**
     * 添加弹窗实例到缓冲队列
     * @param dialog
     */
    public synchronized void addDialog(AlertDialog dialog){
        // Null dialogs are ignored, so the queue never holds null.
        if (dialog != null){
            queue.offer(dialog);
        }
    }

    /**
     * 添加弹窗到缓冲队列还显示弹窗
     * @param dialog
     */
    public void addDialogAndShow(AlertDialog dialog){
        if (dialog != null){
            queue.offer(dialog);
        }
        if (!isShow && !queue.isEmpty()){
            AlertDialog alertDialog = queue.poll();
            if (alertDialog != null){
                isShow = true;
                alertDialog.setOnDismissListener(this);
                alertDialog.show();
            }
        }
    }

    /**
     * 显示弹窗
     */
    public synchronized void showDialog(){
        if (!isShow && !queue.isEmpty()){
            AlertDialog dialog = queue.poll();
            if (dialog != null){
                isShow = true;
                dialog.setOnDismissListener(this);
                dialog.show();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Cleared before polling, so when the queue is empty the next addDialogAndShow or
        // showDialog can display a dialog at once.
        isShow = false;
        if (!queue.isEmpty()){
            AlertDialog dialog = queue.poll();
            if (dialog != null){
                isShow = true;
                dialog.setOnDismissListener(this);
                dialog.show();
            }
        }
    }

    /**
     * 通过反射设置dialog的mShowing字段，控制点击按钮后是否关闭
     * @param dialog
     * @param closable
     */
    public static void setDialogCloseable(Dialog dialog, boolean closable){
        try {
            // The field is declared on Dialog itself, whatever the dialog's own class; any failure
            // is caught and printed, leaving the dialog as it was.
            Field field = Dialog.class.getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, closable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
