/*
 * A BaseActivity subclass whose four overrides are either empty or return null, so it adds no
 * behaviour of its own.
 */
package cn.torsalio.jiaxiao.storage.db.model;

import cn.torsalio.jiaxiao.ui.base.BaseActivity;

public class Demo extends BaseActivity{

    @Override
    protected void initView() {

    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }
}
