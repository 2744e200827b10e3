package cn.valrenor.order.datacenter.inteface;

/**
 * An implementation keeps the chosen pay type from changePayType and acts on it when toPay is
 * called.
 */
public interface PayInterface {

	void changePayType(int payType);

	void toPay();

}
