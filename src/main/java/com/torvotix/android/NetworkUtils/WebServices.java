/*
 * Declares Retrofit service interfaces, one remote operation each, which a Retrofit instance turns
 * into working clients. Most of them target the root path and pick the operation through the
 * "route" query value the caller passes. The HTTP verb and body tell apart operations that share a
 * path. Every shop call except GetX_Oc_SessionId sends both the session header and the merchant id
 * header, so a session id from that first call has to be held before any other shop call. The last
 * two interfaces use paths of their own and send none of the shop headers.
 */
package com.torvotix.android.NetworkUtils;

import com.torvotix.android.DTO.AddressResponse;
import com.torvotix.android.DTO.BasicResponse;
import com.torvotix.android.DTO.CartProduct;
import com.torvotix.android.DTO.CartResponse;
import com.torvotix.android.DTO.DefaultResponse;
import com.torvotix.android.DTO.ForgottenDTO;
import com.torvotix.android.DTO.LoginDTO;
import com.torvotix.android.DTO.LoginResponse;
import com.torvotix.android.DTO.OrderDetail;
import com.torvotix.android.DTO.OrderResponse;
import com.torvotix.android.DTO.PaymentAddress;
import com.torvotix.android.DTO.PaymentMethod;
import com.torvotix.android.DTO.ProductResponse;
import com.torvotix.android.DTO.RegisterUserResponse;
import com.torvotix.android.DTO.SessionResponse;
import com.torvotix.android.DTO.SetPaymentDTO;
import com.torvotix.android.DTO.SetShippingAddressDTO;
import com.torvotix.android.DTO.ShippingMethod;
import com.torvotix.android.DTO.ShippingPaymentAddress;
import com.torvotix.android.DTO.User;
import com.torvotix.android.NetworkAdditions.ResponseReturn;
import com.torvotix.android.NetworkAdditions.SendData;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Serves only as a namespace for the nested interfaces; it has no state or methods of its own.
 */
public class WebServices {
    /**
     * The only shop call without a session header, since it is the call that yields the session id
     * the others send.
     */
    public interface GetX_Oc_SessionId{
        @GET("/")
        Call<SessionResponse> getSessionId(@Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                           @Query("route") String route);
    }
    /**
     * level and parent are primitive ints, so they can never be null and are always sent; Retrofit
     * drops a query parameter only when its value is null.
     */
    public interface CategoryService{
        @GET("/")
        Call<DefaultResponse> getCategories(@Header("X-Oc-Session") String X_Oc_SessionId,
                                            @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                            @Query("level") int level,
                                            @Query("parent") int parent,
                                            @Query("route") String route);
    }
    /**
     * category is a primitive int, so every request carries it.
     */
    public interface GetProductsForCategory{
        @GET("/")
        Call<ProductResponse> getProducts(@Header("X-Oc-Session") String X_Oc_SessionId,
                                          @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                          @Query("route") String route,
                                          @Query("category") int category);
    }
    /**
     * The User is encoded as the request body by whatever converter the Retrofit instance was
     * built with.
     */
    public interface RegisterNewCustomer{
        @POST("/")
                Call<RegisterUserResponse> signUp(@Header("X-Oc-Session") String X_Oc_SessionId,
                                                  @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                                  @Body User user,
                                                  @Query("route") String route);
    }
    /**
     * The whole list goes out as one body, so several products are added in a single request; an
     * empty list still sends a request.
     */
    public interface AddProductsToCart{

        @POST("/")
        Call<CartResponse> addProductsToCart(@Header("X-Oc-Session") String X_Oc_SessionId,
                                  @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                  @Body ArrayList<CartProduct> cartProducts,
                                  @Query("route") String route);
    }
    /**
     * Credentials travel in the LoginDTO body, never in the URL.
     */
    public interface LoginUser{

        @POST("/")
        Call<LoginResponse> loginUser(@Header("X-Oc-Session") String X_Oc_SessionId,
                                      @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                       @Body LoginDTO loginDTO,
                                       @Query("route") String route);
    }
    /**
     * Reads back the payment address held for the session named in the header.
     */
    public interface GetPaymentAddress{

        @GET("/")
        Call<AddressResponse> getPaymentAddress(@Header("X-Oc-Session") String X_Oc_SessionId,
                                                @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                                @Query("route") String route);
    }
    /**
     * Differs from EmptyCart only by the HTTP verb, so the server tells reading the cart from
     * clearing it by the method.
     */
    public interface GetCart{

        @GET("/")
        Call<CartResponse> getCart(@Header("X-Oc-Session") String X_Oc_SessionId,
                                   @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                   @Query("route") String route);
    }
    /**
     * A DELETE with no body; which cart is cleared is decided by the session header alone.
     */
    public interface EmptyCart{

        @DELETE("/")
        Call<CartResponse> emptyCart(@Header("X-Oc-Session") String X_Oc_SessionId,
                                   @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                   @Query("route") String route);
    }
    /**
     * Sends a full PaymentAddress, while SetPaymentAddress sends only a SetPaymentDTO.
     */
    public interface AddPaymentAddress{
        @POST("/")
        Call<DefaultResponse> addPaymentAddress(@Header("X-Oc-Session") String X_Oc_SessionId,
                                                @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                                @Body PaymentAddress paymentAddress,
                                                @Query("route") String route);
    }
    /**
     * Same shape as AddPaymentAddress, but the body is a ShippingPaymentAddress.
     */
    public interface AddShippingAddress{
        @POST("/")
        Call<DefaultResponse> addShippingAddress(@Header("X-Oc-Session") String X_Oc_SessionId,
                                                @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                                @Body ShippingPaymentAddress shippingAddress,
                                                @Query("route") String route);
    }
    /**
     * Takes a SetPaymentDTO body rather than a full address, unlike AddPaymentAddress.
     */
    public interface SetPaymentAddress{
        @POST("/")
        Call<DefaultResponse> setPaymentAddress(@Header("X-Oc-Session") String X_Oc_SessionId,
                                                @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                                @Body SetPaymentDTO paymentAddress,
                                                @Query("route") String route);
    }
    /**
     * Takes a SetShippingAddressDTO body rather than the full address sent by AddShippingAddress.
     */
    public interface SetShippingAddress{
        @POST("/")
        Call<DefaultResponse> setShippingAddress(@Header("X-Oc-Session") String X_Oc_SessionId,
                                                @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                                @Body SetShippingAddressDTO shippingAddress,
                                                @Query("route") String route);
    }

    /**
     * Returns a BasicResponse, not the DefaultResponse of SetPaymentMethod, so callers have to
     * parse the two replies differently.
     */
    public interface SetShippingMethod{
        @POST("/")
        Call<BasicResponse> setShippingMethod(@Header("X-Oc-Session") String X_Oc_SessionId,
                                                   @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                                   @Body ShippingMethod shippingMethod,
                                                   @Query("route") String route);
    }
    public interface SetPaymentMethod{
        @POST("/")
        Call<DefaultResponse> setPaymentMethod(@Header("X-Oc-Session") String X_Oc_SessionId,
                                                   @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                                   @Body PaymentMethod paymentMethod,
                                                   @Query("route") String route);
    }
    /**
     * Sends no body, so the order can only be built from what the server already holds for the
     * session in the header.
     */
    public interface PostOrder{
        @POST("/")
        Call<CartResponse> postOrder(@Header("X-Oc-Session") String X_Oc_SessionId,
                                   @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                   @Query("route") String route);
    }
    /**
     * Same as PostOrder but with PUT; it also carries no body and returns a CartResponse.
     */
    public interface PutOrder{
        @PUT("/")
        Call<CartResponse> putOrder(@Header("X-Oc-Session") String X_Oc_SessionId,
                                   @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                   @Query("route") String route);
    }
    /**
     * The ForgottenDTO body carries the reset request data.
     */
    public interface ResetPasswordService{
        @POST("/")
        Call<DefaultResponse> resetPassword(@Header("X-Oc-Session") String X_Oc_SessionId,
                                        @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                        @Body ForgottenDTO forgottenDTO,
                                        @Query("route") String route);
    }

    /**
     * Shares BasicResponse with SetShippingMethod, so listing methods and setting one parse into
     * the same type.
     */
    public interface GetShippingMethods{
        @GET("/")
        Call<BasicResponse> getShippingMethods(@Header("X-Oc-Session") String X_Oc_SessionId,
                                    @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                    @Query("route") String route);
    }
    /**
     * The session header alone decides whose orders are listed; there is no paging parameter.
     */
    public interface GetOrderList{

        @GET("/")
        Call<OrderResponse> getOrderList(@Header("X-Oc-Session") String X_Oc_SessionId,
                                    @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                    @Query("route") String route);
    }
    /**
     * Parameter order does not affect the URL; the primitive order_id is always sent as the id
     * query value.
     */
    public interface OrderDetailService{
        @GET("/")
        Call<OrderDetail> getOrderDetail(@Query("id") int order_id,
                                         @Header("X-Oc-Session") String X_Oc_SessionId,
                                         @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                         @Query("route") String route);
    }
    /**
     * A POST with no body. The drawer's logout item only clears local login state and does not go
     * through this call.
     */
    public interface Logout{
        @POST("/")
        Call<BasicResponse> logout(@Header("X-Oc-Session") String X_Oc_SessionId,
                                     @Header("X-Oc-Merchant-Id") String X_Oc_MerchantId,
                                     @Query("route") String route);
    }

    /**
     * Uses its own path and declares no headers, so any headers it needs must come from the client
     * it is built on.
     */
    public interface RegisterUser {
        @POST("/fcm/send")
        Call<ResponseReturn> registerUser(@Body SendData data);
    }

    /**
     * Each map entry becomes one query parameter. With Call<Void> the response body is discarded,
     * so a caller learns only the status.
     */
    public interface OTPService {
        @GET("/api/sendhttp.php")
        Call<Void> registerViaOTP(@QueryMap Map<String, String> otpMap);
    }


}
