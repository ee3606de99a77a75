package com.bravolio.bravolio_zsgjj.bean.req;

/**
 * Description: 业务订阅提交 - 请求body
 */
public class SubmitSmsSubscriptionReqBody extends CommonReqEntity {
    //序列号\订阅业务类型\其中每种数据之间使用|分隔，每种数据之间使用逗号分隔。\\要求每种业务类型都必须至少有一条订阅信息，且数量和顺序都必须与进入页面服务器传送过来的一致。

    public String dxdy_list;
}
