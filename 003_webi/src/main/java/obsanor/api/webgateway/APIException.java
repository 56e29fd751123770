package obsanor.api.webgateway;

/**
 * An error that the web gateway answered.
 */
public class APIException extends Exception
{

    public APIException(String message)
    {
        super(message);
    }
}
