// Stand-in for the water and electricity meter platform (WaterElectricComponent): queryToken,
// queryPowerRealTimeData, queryLastHistoryCumulantInfo and remoteDisconnect. Form fields are
// operatorId, data (AES/CBC with dataSecret and dataSecretIv), timeStamp, seq and sig
// (HMAC-MD5 with signKey); replies are encrypted and signed the same way. It keeps one reading
// per point that grows each time it is read, and an on/off state per point.
const { serve, aes, issueToken, tokenValid, crypto } = require('./common');

module.exports = function waterElectric(settings) {
  const cfg = settings['water-electric'];
  const readings = {}; // pointId -> reading
  const switches = {}; // pointId -> operType
  const sign = (text) => crypto.createHmac('md5', cfg['sign-key']).update(text, 'utf8').digest('hex').toUpperCase();
  const cipher = (mode, text) => aes(mode, 'aes-128-cbc', Buffer.from(cfg['data-secret']), Buffer.from(cfg['data-secret-iv']), text);
  const reply = (ret, msg, data) => {
    const enc = data ? cipher('encrypt', JSON.stringify(data)) : '';
    return [200, { operatorId: cfg['operator-id'], data: enc, msg, ret, sig: sign(cfg['operator-id'] + enc + msg + ret) }];
  };
  const read = (pointId) => {
    readings[pointId] = +((readings[pointId] || 100) + 1.5).toFixed(2);
    return { pointId, bm: readings[pointId].toFixed(2) };
  };

  serve('water-electric', cfg['service-host'], (url, body, headers) => {
    const form = new URLSearchParams(body);
    const data = (form.get('data') || '').replace(/ /g, '+');
    if (form.get('operatorId') !== cfg['operator-id']) return reply('4001', 'unknown operatorId');
    if (form.get('sig') !== sign(form.get('operatorId') + data + form.get('timeStamp') + form.get('seq'))) {
      return reply('4002', 'sig error');
    }
    const param = JSON.parse(cipher('decrypt', data));
    const op = url.pathname.replace(/^\//, '');
    if (op === 'queryToken') {
      if (param.operatorSecret !== cfg['operator-secret']) return reply('4004', 'operatorSecret error');
      return reply('0', 'ok', { accessToken: issueToken(cfg['operator-secret']), tokenAvailableTime: 7200 });
    }
    if (!tokenValid(cfg['operator-secret'], headers.token)) return reply('4003', 'token invalid');
    if (!param.pointId) return reply('4005', 'pointId is required');
    if (op === 'queryPowerRealTimeData' || op === 'queryLastHistoryCumulantInfo') return reply('0', 'ok', read(param.pointId));
    if (op === 'remoteDisconnect') {
      switches[param.pointId] = param.operType;
      return reply('0', 'ok', { pointId: param.pointId, operType: param.operType, state: param.operType === '1' ? 'on' : 'off' });
    }
    return [404, { ret: '404', msg: 'no such api' }];
  });
};
