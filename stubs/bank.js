// Billing stand-in for the bank's pay API (PayComponent): paystatus and payrefund. The form is
// open_id, timestamp, data (AES/ECB keyed by MD5(open_key)), open_key and sign (MD5 of the sorted
// non-empty k=v pairs, upper case); replies are signed and encrypted the same way. It never takes
// a payment: every order is unpaid and every refund is refused.
const { serve, md5, aes } = require('./common');

module.exports = function bank(settings) {
  const cfg = settings.jxnxs;
  const key = md5(cfg['open-key']);
  const sign = (params) => md5(Object.keys(params).sort()
    .filter((k) => k !== 'sign' && params[k])
    .map((k) => `${k}=${params[k]}`).join('&')).toString('hex').toUpperCase();
  const reply = (data) => {
    const params = { open_id: cfg['open-id'], timestamp: String(Math.floor(Date.now() / 1000)),
      data: aes('encrypt', 'aes-128-ecb', key, null, JSON.stringify(data)) };
    params.sign = sign({ ...params, open_key: cfg['open-key'] });
    return [200, params];
  };

  serve('bank', cfg['service-host'], (url, body) => {
    if (url.pathname === '/pay') return [200, { status: '0', msg: 'billing stand-in: no payment can be made here' }];
    const form = Object.fromEntries(new URLSearchParams(body));
    if (form.open_id !== cfg['open-id'] || form.open_key !== cfg['open-key'] || form.sign !== sign(form)) {
      return [400, { code: 'SIGN_ERROR', msg: 'open_id, open_key or sign error' }];
    }
    const data = JSON.parse(aes('decrypt', 'aes-128-ecb', key, null, form.data));
    if (url.pathname === '/paystatus') {
      return reply({ out_no: data.out_no, ord_no: data.ord_no || '', status: '0', msg: 'unpaid' });
    }
    if (url.pathname === '/payrefund') {
      return reply({ out_no: data.out_no, refund_out_no: data.refund_out_no, status: '0', msg: 'not refunded' });
    }
    return [404, { msg: 'no such api' }];
  });
};
