/*
 * Holds one process-wide slot per module interface, so modules can call each other through this
 * class. A module puts its implementation in with a setter, and callers read it back with the
 * matching getter. A getter returns null until its setter has run. Every slot is volatile, so a
 * value set on one thread is seen by getters on other threads.
 */
package com.iflytek.corebusiness.router;

import com.iflytek.corebusiness.inter.EntryLauncher;
import com.iflytek.corebusiness.inter.IBgmEntry;
import com.iflytek.corebusiness.inter.IDiyRing;
import com.iflytek.corebusiness.inter.IDiyRouter;
import com.iflytek.corebusiness.inter.IHome;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.IMine;
import com.iflytek.corebusiness.inter.IMvBase;
import com.iflytek.corebusiness.inter.IPush;
import com.iflytek.corebusiness.inter.IRingBase;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.inter.IUserFragmentRouter;
import com.iflytek.corebusiness.inter.MvDetailOpener;
import com.iflytek.corebusiness.inter.mvdiy.IDiyMV;
import com.iflytek.corebusiness.inter.ringres.IRingRes;

/**
 * 模块间的路由：各业务模块在启动时登记自己的实现，其他模块通过这里调用，
 * 没有登记的模块返回null（调用方需判空）
 */
public class Router {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final Router sInstance = new Router();

    /**
     * Each slot is read without locks; a caller that needs one consistent instance should read the
     * getter once into a local variable.
     */
    private volatile IUser mUserImpl;
    private volatile IMVRing mMVRingImpl;
    private volatile IRingRes mRingResImpl;
    private volatile IDiyMV mDiyMVImpl;
    private volatile IDiyRing mDiyRingImpl;
    private volatile IMvBase mMVBaseImpl;
    private volatile IRingBase mRingBaseImpl;
    private volatile IMine mMineImpl;
    private volatile IHome mHomeImpl;
    private volatile IPush mPushImpl;
    private volatile IBgmEntry mBgmEntry;
    private volatile IDiyRouter mDiyRouter;
    /**
     * mMvRouter and mRingRouter have the same type, and the setter a module uses decides which
     * getter returns it.
     */
    private volatile IUserFragmentRouter mMvRouter;
    private volatile IUserFragmentRouter mRingRouter;
    private volatile EntryLauncher mEntryLauncher;
    private volatile MvDetailOpener mMvDetailOpener;

    private Router() {
    }

    public static Router getInstance() {
        return sInstance;
    }

    public IUser getUserImpl() {
        return mUserImpl;
    }

    /**
     * Each setter overwrites the previous value; passing null clears the slot, so its getter
     * returns null again.
     */
    public void setUserImpl(IUser impl) {
        mUserImpl = impl;
    }

    public IMVRing getMVRingImpl() {
        return mMVRingImpl;
    }

    public void setMVRingImpl(IMVRing impl) {
        mMVRingImpl = impl;
    }

    public IRingRes getRingResImpl() {
        return mRingResImpl;
    }

    public void setRingResImpl(IRingRes impl) {
        mRingResImpl = impl;
    }

    public IDiyMV getDiyMVImpl() {
        return mDiyMVImpl;
    }

    public void setDiyMVImpl(IDiyMV impl) {
        mDiyMVImpl = impl;
    }

    public IDiyRing getDiyRingImpl() {
        return mDiyRingImpl;
    }

    public void setDiyRingImpl(IDiyRing impl) {
        mDiyRingImpl = impl;
    }

    public IMvBase getMVBaseImpl() {
        return mMVBaseImpl;
    }

    public void setMVBaseImpl(IMvBase impl) {
        mMVBaseImpl = impl;
    }

    /**
     * Returns mRingBaseImpl, the slot filled by setRingBaseImpl, even though its name does not
     * follow the getXImpl pattern.
     */
    public IRingBase getIRingBaseInterface() {
        return mRingBaseImpl;
    }

    public void setRingBaseImpl(IRingBase impl) {
        mRingBaseImpl = impl;
    }

    public IMine getMineImpl() {
        return mMineImpl;
    }

    public void setMineImpl(IMine impl) {
        mMineImpl = impl;
    }

    public IHome getHomeImpl() {
        return mHomeImpl;
    }

    public void setHomeImpl(IHome impl) {
        mHomeImpl = impl;
    }

    public IPush getPushImpl() {
        return mPushImpl;
    }

    public void setPushImpl(IPush impl) {
        mPushImpl = impl;
    }

    public IBgmEntry getBgmEntry() {
        return mBgmEntry;
    }

    public void setBgmEntry(IBgmEntry entry) {
        mBgmEntry = entry;
    }

    public IDiyRouter getDiyRouter() {
        return mDiyRouter;
    }

    public void setDiyRouter(IDiyRouter router) {
        mDiyRouter = router;
    }

    public IUserFragmentRouter getMvRouter() {
        return mMvRouter;
    }

    public void setMvRouter(IUserFragmentRouter router) {
        mMvRouter = router;
    }

    public IUserFragmentRouter getRingRouter() {
        return mRingRouter;
    }

    public void setRingRouter(IUserFragmentRouter router) {
        mRingRouter = router;
    }

    public EntryLauncher getEntryLauncher() {
        return mEntryLauncher;
    }

    public void setEntryLauncher(EntryLauncher launcher) {
        mEntryLauncher = launcher;
    }

    public MvDetailOpener getMvDetailOpener() {
        return mMvDetailOpener;
    }

    public void setMvDetailOpener(MvDetailOpener opener) {
        mMvDetailOpener = opener;
    }
}
