/*
 * Contract for one connection to an HSM service. In the shown callers, ping checks liveness,
 * repair follows a failed call or ping, status is set to 0 after a successful ping or repair, and
 * KeepAlive sets the flag from ping's reply.
 */
package com.selnelix.sdk.socket;

import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.request.AbstractRequestParameter;
import com.selnelix.sdk.socket.bean.Response;
import com.quatetix.ccsp.rpc.business.frontend.AuthRequest;
import com.quatetix.ccsp.rpc.business.frontend.AuthResponse;

import org.apache.thrift.TException;

public interface Socket {

    public AuthResponse auth(AuthRequest authRequest) throws HSMSocketException;
    
    public String ping() throws TException;

    public Response sendAndReceive(AbstractRequestParameter request) throws HSMSocketException, CryptoException;

    public void login() throws HSMSocketException;

    public void close();

    public void repair() throws HSMSocketException;

    public int getStatus();

    public void setStatus(int status);

    
    public boolean getFlag();
    
    public int getIndexOfSession();

    public String getIp();

    public int getPort();

    public void setFlag(boolean flag);

}
