package com.zendesk.sdk.network.impl;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvera.coolwallpapers.AppTestBase;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.AuthenticationType;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.ArticleResponse;
import com.zendesk.sdk.model.helpcenter.ArticlesListResponse;
import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.RequestsResponse;
import com.zendesk.sdk.model.request.UploadResponse;
import com.zendesk.sdk.network.HelpCenterService;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.sdk.storage.SdkSettingsStorage;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static com.zendesk.sdk.network.impl.DefaultPushRegistrationProvider.IdentifierType.Identifier;
import static com.zendesk.sdk.network.impl.DefaultPushRegistrationProvider.IdentifierType.UrbanAirshipChannelId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SupportSdkTest extends AppTestBase {

    @Test
    public void settingsAreFetchedStoredAndLoadedByTheHelper() {
        ProviderStore sdk = ZendeskConfig.INSTANCE.provider();
        assertEquals(AuthenticationType.ANONYMOUS,
                call(sdk.sdkSettingsProvider()::getSettings).value.getAuthenticationType());
        assertEquals(LocaleHelper.localeToString(Locale.getDefault()),
                new SdkSettingsStorage(RuntimeEnvironment.getApplication()).getStoredSettings().getHelpCenterLocale());
        assertTrue(call(sdk.uiSettingsHelper()::loadSetting).value.isHelpCenterEnabled());
    }

    @Test
    public void deviceRegistersByIdentifierAndUaChannelAndUnregisters() {
        PushRegistrationProvider push = ZendeskConfig.INSTANCE.provider().pushRegistrationProvider();
        assertEquals("device-1", call((ZendeskCallback<PushRegistrationResponse> cb) ->
                push.registerDeviceWithIdentifier("device-1", Locale.US, cb)).value.getIdentifier());
        assertEquals("channel-1", call((ZendeskCallback<PushRegistrationResponse> cb) ->
                push.registerDeviceWithUAChannelId("channel-1", Locale.US, cb)).value.getIdentifier());
        assertNull(call((ZendeskCallback<Void> cb) -> push.unregisterDevice("device-1", cb)).error);
        // The server no longer knows the device: its 404 reaches onError.
        assertEquals(404, call((ZendeskCallback<Void> cb) -> push.unregisterDevice("device-1", cb)).error.getStatus());
    }

    @Test
    public void registrationSendsTokenTypeOnlyForUaChannelsAndTheGuidOnlyWhenAnonymous() {
        DefaultPushRegistrationProvider push = new DefaultPushRegistrationProvider(null, null, new AnonymousIdentity("guid-1"));
        Gson gson = new Gson();
        assertEquals("{\"sdkGuid\":\"guid-1\",\"identifier\":\"d\",\"locale\":\"en-US\",\"tokenType\":\"urban_airship_channel_id\"}",
                gson.toJson(push.buildRegistrationRequest("d", Locale.US, AuthenticationType.ANONYMOUS, UrbanAirshipChannelId)));
        assertEquals("{\"identifier\":\"d\",\"locale\":\"fr\"}",
                gson.toJson(push.buildRegistrationRequest("d", Locale.FRENCH, AuthenticationType.JWT, Identifier)));
    }

    @Test
    public void attachmentUploadsAndIsDeleted() throws Exception {
        UploadProvider uploads = ZendeskConfig.INSTANCE.provider().uploadProvider();
        File file = File.createTempFile("shot", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String token = call((ZendeskCallback<UploadResponse> cb) ->
                uploads.uploadAttachment("shot.png", file, "image/png", cb)).value.getToken();
        assertNotNull(token);
        assertNull(call((ZendeskCallback<Void> cb) -> uploads.deleteAttachment(token, cb)).error);
    }

    @Test
    public void aFailedConfigurationReachesTheCallersOnError() {
        // A host without the support API answers the settings call with 404.
        ZendeskConfig.INSTANCE.init(RuntimeEnvironment.getApplication(), "https://images.example", "app", "client");
        assertEquals(404, call((ZendeskCallback<CreateRequest> cb) -> ZendeskConfig.INSTANCE.provider().requestProvider()
                .createRequest(new CreateRequest(), cb)).error.getStatus());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listArticlesGivesTheLocalesArticlesWithTheirAuthors() {
        ArticleListLoader loader = new ArticleListLoader(new Retrofit.Builder().baseUrl("https://support.example")
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                .build().create(HelpCenterService.class));
        ArticlesListResponse response = call((ZendeskCallback<ArticlesListResponse> cb) ->
                loader.listArticles("fr", null, Locale.FRENCH, null, null, null, 1, 10, cb)).value;
        List<Article> articles = (List<Article>) new ArticleListLoader.ArticleListExtractor(loader).extract(response);
        assertEquals(1, articles.size());
        assertEquals("Help Desk", articles.get(0).getAuthor().getName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void extractorsMatchAuthorsByIdAndNeverReturnNull() {
        Gson gson = new Gson();
        List<Article> articles = (List<Article>) new ArticleListLoader.ArticleListExtractor(null).extract(gson.fromJson(
                "{'articles':[{'id':1,'authorId':7},{'id':2,'authorId':8}],'users':[{'id':7,'name':'A'}]}",
                ArticlesListResponse.class));
        assertEquals("A", articles.get(0).getAuthor().getName());
        assertEquals(2L, (long) articles.get(1).getId());
        assertNull(articles.get(1).getAuthor());

        ArticleListLoader.ArticleExtractor single = new ArticleListLoader.ArticleExtractor(null);
        assertEquals("A", ((Article) single.extract(gson.fromJson(
                "{'article':{'authorId':7},'users':[{'name':'no id'},{'id':7,'name':'A'}]}", ArticleResponse.class))).getAuthor().getName());
        assertNull(((Article) single.extract(gson.fromJson("{'article':{'authorId':7}}", ArticleResponse.class))).getAuthor());
        assertNull(((Article) single.extract(gson.fromJson("{}", ArticleResponse.class))).getId());

        assertEquals(3L, (long) new RequestListExtractor().extract(
                gson.fromJson("{'requests':[{'id':3}]}", RequestsResponse.class)).get(0).getId());
    }

    /** Starts a call and waits for its callback, which comes on an OkHttp thread. */
    private static <T> Result<T> call(Consumer<ZendeskCallback<T>> start) {
        Result<T> result = new Result<>();
        start.accept(result);
        try {
            assertTrue(result.done.await(15, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return result;
    }

    private static final class Result<T> extends ZendeskCallback<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T value;
        ErrorResponse error;

        @Override
        public void onSuccess(T result) {
            value = result;
            done.countDown();
        }

        @Override
        public void onError(ErrorResponse e) {
            error = e;
            done.countDown();
        }
    }
}
