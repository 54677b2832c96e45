// Sign-in stand-in for WeChat OAuth (HotelUserController.weixinAuth): sns/oauth2/access_token
// answers an openid derived from the code, for the appid and secret in application.yml.
const { serve, md5 } = require('./common');

module.exports = function wechat(settings) {
  const cfg = settings.pay;
  serve('wechat', cfg['service-host'], (url) => {
    const q = url.searchParams;
    if (url.pathname !== '/sns/oauth2/access_token') return [404, { errcode: 404, errmsg: 'no such api' }];
    if (q.get('appid') !== cfg.appid || q.get('secret') !== cfg['api-key']) return [200, { errcode: 40125, errmsg: 'invalid appsecret' }];
    if (!q.get('code')) return [200, { errcode: 40029, errmsg: 'invalid code' }];
    const openid = 'o' + md5(q.get('code')).toString('hex').slice(0, 27);
    return [200, { access_token: md5(openid).toString('hex'), expires_in: 7200, openid, scope: 'snsapi_base' }];
  });
};
