/*
 * Runs queued share tasks one at a time on its own thread, in the order they were added. addTask
 * appends under the pool's monitor and wakes the thread, which waits while the queue is empty,
 * then takes the first task and runs it. mCurrentShareTask holds the running task so the cancel
 * methods can reach it. stopPool only ends the loop at the next pass, so a thread blocked in wait
 * keeps waiting until another task arrives.
 */
package com.iflytek.lib.share;

import java.util.Vector;

public class ShareQueueTaskPool extends Thread {

    private Vector<ShareQueueTask> mShareQueueTasks;

    private ShareQueueTask mCurrentShareTask;

    private boolean stop = false;

    public ShareQueueTaskPool(){
        mShareQueueTasks = new Vector<ShareQueueTask>();
    }

    public void addTask(ShareQueueTask task){
        synchronized(this){
            mShareQueueTasks.add(task);
            notify();
        }
    }

    public void cancelAllTasks(){
        if(mCurrentShareTask!=null){
            mCurrentShareTask.cancelTask();
        }
        mShareQueueTasks.removeAllElements();
    }

    public void cancelCurrentTask(){
        if(mCurrentShareTask!=null){
            mCurrentShareTask.cancelTask();
        }
    }

    public Vector<ShareQueueTask> getQueueTasks(){
        return mShareQueueTasks;
    }

    @Override
    public void run() {
        while(!stop){
            try {
                synchronized(this){
                    if (mShareQueueTasks.isEmpty()) {
                        wait();
                    }
                    // Rechecked after waking, so a wake with nothing queued leaves
                    // mCurrentShareTask null and runs nothing.
                    if(!mShareQueueTasks.isEmpty()){
                        mCurrentShareTask = mShareQueueTasks.firstElement();
                        mShareQueueTasks.remove(mCurrentShareTask);
                    }
                    if (mCurrentShareTask != null) {
                        mCurrentShareTask.doTask();
                        mCurrentShareTask = null;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopPool(){
        stop = true;
    }

}
