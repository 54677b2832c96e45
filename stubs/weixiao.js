// Sign-in and notice stand-in for Weixiao (WeiXiaoComponent, HotelUserServiceImpl): the app
// token, notice/send (logs the cards, title and content), and code -> access token -> user info
// from the small users list below.
const { serve, randomHex, issueToken, tokenValid, log } = require('./common');

const USERS = {
  'teacher-code': { card_number: '100000000000000001', name: '张老师', identity_type: '2', telephone: '13900000001', head_image: 'http://127.0.0.1:9104/head/1.png' },
  'student-code': { card_number: '100000000000000002', name: '李同学', identity_type: '1', telephone: '13900000002', head_image: 'http://127.0.0.1:9104/head/2.png' },
};

module.exports = function weixiao(settings) {
  const cfg = settings.weixiao;
  const userTokens = {}; // access token -> user
  const keysOk = (p) => p.app_key === cfg['app-key'] && p.app_secret === cfg['app-secret'];

  serve('weixiao', cfg['service-host'], (url, body) => {
    const p = JSON.parse(body || '{}');
    switch (url.pathname) {
      case '/cgi-bin/oauth2/token': {
        if (!keysOk(p) || p.ocode !== cfg.ocode) return [401, { errcode: 40001, errmsg: 'app_key, app_secret or ocode error' }];
        return [200, { access_token: issueToken(cfg['app-secret']), expires_in: 7200 }];
      }
      case '/cgi-bin/notice/send':
        if (!tokenValid(cfg['app-secret'], url.searchParams.get('access_token'))) return [401, { errcode: 40014, errmsg: 'invalid access_token' }];
        log('weixiao', 'notice to', p.cards, 'title:', p.title, 'content:', p.content);
        return [200, { errcode: 0, errmsg: 'ok' }];
      case '/connect/oauth2/token': {
        if (!keysOk(p) || !USERS[p.wxcode]) return [200, { errcode: 40029, errmsg: 'invalid code' }];
        const token = randomHex(16);
        userTokens[token] = USERS[p.wxcode];
        return [200, { access_token: token, expires_in: 7200 }];
      }
      case '/connect/oauth/get-user-info':
        return userTokens[p.access_token] ? [200, userTokens[p.access_token]] : [200, { errcode: 40014, errmsg: 'invalid access_token' }];
      default:
        return [404, { errcode: 404, errmsg: 'no such api' }];
    }
  });
};
