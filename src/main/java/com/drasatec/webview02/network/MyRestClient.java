/*
 * Declares the HTTP API as annotated methods; AndroidAnnotations generates the implementation that
 * runs each call on Spring's RestTemplate. Every method returns the raw response body as a String,
 * which callers parse as JSON. Form bodies go through FormHttpMessageConverter, and
 * AuthInterceptor adds the auth header to each request. The calls block until the server replies,
 * so callers run them on a background thread.
 */
package com.drasatec.webview02.network;

import com.drasatec.webview02.Constants;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.MultiValueMap;

@Rest(rootUrl = Constants.API_ROOT_URL, converters = {StringHttpMessageConverter.class, FormHttpMessageConverter.class}, interceptors = {AuthInterceptor.class})
public interface MyRestClient {

    /* 用户 */
    @Post("/user/login/mobile")
    String mobileLogin(@Body MultiValueMap<String, ?> form);

    @Get("/user/detail")
    String userDetail();

    @Post("/user/register/mobile")
    String mobileRegister(@Body MultiValueMap<String, ?> form);

    @Post("/user/register/wechat")
    String wechatRegister(@Body MultiValueMap<String, ?> form);

    @Post("/user/update")
    String userUpdateInfo(@Body MultiValueMap<String, ?> form);

    // Used by InviteCodeActivity with a single inviteCode field.
    @Post("/user/invite")
    String inviteCode(@Body MultiValueMap<String, ?> form);

    @Get("/user/collects")
    String meCollectList();

    /* 房源 */
    @Post("/house/collect")
    String houseCollect(@Body MultiValueMap<String, ?> form);

    @Post("/house/notCollect")
    String houseNotCollect(@Body MultiValueMap<String, ?> form);

    // Each @Path argument fills the placeholder of the same name, e.g. houseList("sale", 1, 0, 0,
    // 0) requests /house/list?cardType=sale&page=1&sort=0&room=0&duplex=0.
    @Get("/house/list?cardType={cardType}&page={page}&sort={sort}&room={room}&duplex={duplex}")
    String houseList(@Path String cardType, @Path int page, @Path int sort, @Path int room, @Path int duplex);

    // Same filters as houseList, plus a string cateType placed after cardType.
    @Get("/house/list/cate?cardType={cardType}&cateType={cateType}&page={page}&sort={sort}&room={room}&duplex={duplex}")
    String houseListWithCateType(@Path String cardType, @Path String cateType, @Path int page, @Path int sort, @Path int room, @Path int duplex);

    // Both estate house lists take the same arguments, and only the path differs between them:
    // /block/houses and /block/houses/rent.
    @Get("/block/houses?estateID={estateID}&page={page}&sort={sort}&room={room}&duplex={duplex}")
    String houseListWithBlock(@Path String estateID, @Path int page, @Path int sort, @Path int room, @Path int duplex);

    @Get("/block/houses/rent?estateID={estateID}&page={page}&sort={sort}&room={room}&duplex={duplex}")
    String houseListWithRent(@Path String estateID, @Path int page, @Path int sort, @Path int room, @Path int duplex);

    // cardType travels together with fangID, so a caller must pass the card type of the list the
    // house came from.
    @Get("/house/detail?cardType={cardType}&fangID={fangID}")
    String houseDetail(@Path String cardType, @Path String fangID);

    // Fetches the price cards for one card type, which PriceCardAdapter then shows.
    @Get("/house/sixcard?cardType={cardType}")
    String sixCardList(@Path String cardType);

    /* 小区 */
    @Get("/block/cards")
    String blockCardList();

    @Get("/block/cards/rent")
    String rentBlockCardList();

    @Get("/block/detail?estateID={estateID}")
    String blockDetail(@Path String estateID);

    // Only a page number is sent; the rows are the ones YishouListAdapter binds.
    @Get("/block/yishou?page={page}")
    String yishouBlockList(@Path int page);

    /* 验证码、设置 */
    @Get("/site/imageCheckCode/need")
    String isNeedImageCheckCodeVerify();

    // Both SMS endpoints take form bodies; the fields they need are set by the caller.
    @Post("/site/smsCode/send")
    String sendSmsCode(@Body MultiValueMap<String, ?> form);

    @Post("/site/smsCode/check")
    String checkSmsCode(@Body MultiValueMap<String, ?> form);

    @Get("/site/weixin")
    String getWeixinSetting();
}
